#!/usr/bin/env bash
# Android build step for Maven (exec-maven-plugin, phase generate-sources).
# maven-dependency-plugin has already copied every AAR of the dependency tree
# (direct + transitive) into target/aar/main (compile+runtime scope) and
# target/aar/all (every scope, test included). This script
#   1. unpacks each AAR; its classes.jar (+ libs/*.jar) is extracted into
#      target/classes (main AARs) or target/test-classes (test-only AARs), which
#      kotlinc, javac and surefire all have on their class paths;
#   2. adapts res/ written for aapt2 to Debian's aapt (v1): see fix_res, expand_macros
#      and the navigation staging below;
#   3. runs aapt over the app's res/ plus every AAR's res/, writing R.java for the
#      app package and for every library package (--extra-packages), and the binary
#      resources target/resources.ap_ that Robolectric loads (test_config.properties).
# Usage: android-prepare.sh <basedir> <build dir> <framework apk/jar for aapt -I>
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=$3

MAIN=$BASE/src/main
EXPLODED=$OUT/aar/exploded
GEN=$OUT/generated-sources/r
mkdir -p "$EXPLODED" "$OUT/classes" "$OUT/test-classes"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found (apt-get install android-framework-res?)" >&2; exit 1; }

unzip_to() { # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# --- aapt2 -> aapt (v1) source compatibility ----------------------------------
fix_res() { # <res dir>
  # forward id references (@id/x before the @+id/x that declares it): aapt2 takes them, v1 not
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  # in values*/: <id name="x"/> -> <item type="id" name="x"/>;
  # <attr format="float" name="android:alpha"/> inside a declare-styleable: v1 won't re-type a framework attr;
  # <dimen name="x">30%</dimen>: v1 takes a fraction only as <item type="dimen">
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
    -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g'
}

expand_macros() { # <res dir>: <macro name="m">value</macro> is aapt2-only: inline @macro/m, drop definitions
  local defs sedf
  defs=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$1" --include='*.xml' || true)
  [ -n "$defs" ] || return 0
  sedf=$(mktemp)
  printf '%s\n' "$defs" | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\t\2#' |
    while IFS=$'\t' read -r n v; do
      v=$(printf '%s' "$v" | sed -e 's/[\\|&]/\\&/g')
      printf 's|@macro/%s\\b|%s|g\n' "$n" "$v"
    done > "$sedf"
  find "$1" -name '*.xml' -print0 | xargs -0 sed -i -E '/<macro name="[^"]*">[^<]*<\/macro>/d'
  find "$1" -name '*.xml' -print0 | xargs -0 grep -lZ '@macro/' | xargs -0 -r sed -i -f "$sedf" -f "$sedf"
  rm -f "$sedf"
}

# --- library res that needs a newer framework than $FRAMEWORK -------------------
# aapt links against $FRAMEWORK (Debian's framework-res.apk = API 29). Newer libraries
# refer to framework resources added after it; on the unpacked LIBRARY copies only
# (never the app's res):
#  * resource dirs qualified for a newer API than the framework's (-v30 and up for
#    API 29) are removed: in set C only material's color-v31 and values-v31 (its
#    dynamic colours: @android:color/system_*, android:lStar). At run time the
#    resources' base variants apply; the v31-only ones are gone from R.
#  * a framework attr the framework does not define, named in a <declare-styleable>
#    (core's ColorStateListItem: android:lStar), becomes a local attr "android_X": R keeps
#    the field <Styleable>_android_X that the library's code reads (deleting the line
#    instead gives NoSuchFieldError), and it is never set in any XML aapt compiles.
FW_API=
FW_ATTRS=
fit_framework() { # <res dir>
  if [ -z "$FW_API" ]; then
    FW_API=$(aapt dump badging "$FRAMEWORK" 2>/dev/null | sed -n "s/^sdkVersion:'\([0-9]*\)'.*/\1/p")
    FW_API=${FW_API:-1000}
    FW_ATTRS=$OUT/aar/.framework-attrs
    aapt dump resources "$FRAMEWORK" |
      sed -n 's/^ *spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$FW_ATTRS"
  fi
  local d v a
  for d in "$1"/*-v[0-9]*; do
    v=${d##*-v}
    case $v in ''|*[!0-9]*) continue ;; esac
    if [ "$v" -gt "$FW_API" ]; then echo "android-prepare: dropped ${d#"$EXPLODED"/} (API $v > $FW_API)"; rm -rf "$d"; fi
  done
  for a in $( { grep -rhoE '<attr [^>]*name="android:[A-Za-z0-9_]+"' "$1" --include='*.xml' || true; } |
              sed 's/.*name="android:\([A-Za-z0-9_]*\)"/\1/' | sort -u | comm -23 - "$FW_ATTRS"); do
    echo "android-prepare: ${1#"$EXPLODED"/}: styleable attr android:$a -> local attr android_$a"
    find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      "s#<attr [^>]*name=\"android:$a\"[^>]*/>#<attr name=\"android_$a\" format=\"reference|float|integer|dimension|color|boolean|string|fraction\"/>#g"
  done
}

# --- 1. AARs --------------------------------------------------------------------
res_args=()
packages=()
stamp=$OUT/aar/.classes-unpacked
for aar in "$OUT"/aar/all/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$name
  # re-explode when the AAR or the framework changed (fit_framework depends on both)
  fresh=0
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ] || [ "$(cat "$dir/.framework" 2>/dev/null)" != "$FRAMEWORK" ]; then
    rm -rf "$dir"; unzip_to "$aar" "$dir"; fresh=1
    if [ -d "$dir/res" ]; then fit_framework "$dir/res"; expand_macros "$dir/res"; fix_res "$dir/res"; fi
    echo "$FRAMEWORK" > "$dir/.framework"
  fi
  if [ -f "$OUT/aar/main/$name.aar" ]; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  # a newly added AAR may be older than the stamp: a fresh explode unpacks it too
  if [ $fresh = 1 ] || [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ] || [ ! -d "$dest/META-INF" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip_to "$jar" "$dest"; fi
    done
  fi
  # an AAR with resources takes part in aapt; one whose code may use R (res/ or a
  # non-empty R.txt) gets an R class for its package
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  fi
done
touch "$stamp"
# the review SDK in src/main/java reads its resources (in the app's res) through its own R
packages+=(io.dorrirel.reviews_sdk)
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# nothing below to redo when the res inputs are unchanged (keeps R.java, so javac can skip)
sig=$( { echo "$FRAMEWORK"; md5sum "$0"; ls -l --time-style=+%s "$OUT"/aar/all;
         find "$MAIN/res" "$MAIN/AndroidManifest.xml" "$MAIN/assets" -printf '%p %s %T@\n' 2>/dev/null | sort || true; } | md5sum)
if [ -f "$OUT/resources.ap_" ] && [ -d "$GEN" ] && [ "$(cat "$OUT/aar/.res-signature" 2>/dev/null)" = "$sig" ]; then
  echo "android-prepare: resources up to date"; exit 0
fi
rm -f "$OUT/aar/.res-signature"

# --- 2. the app's res, staged ---------------------------------------------------
# aapt v1 knows no res/navigation type: nav graphs become res/xml files (@navigation/x
# becomes @xml/x); R.navigation is added back to the app's R.java below, same ids.
STAGE=$OUT/res-app
rm -rf "$STAGE"; cp -r "$MAIN/res" "$STAGE"
nav_names=()
for d in "$STAGE"/navigation "$STAGE"/navigation-*; do
  [ -d "$d" ] || continue
  qual=${d#"$STAGE"/navigation}
  mkdir -p "$STAGE/xml$qual"
  for f in "$d"/*.xml; do nav_names+=("$(basename "$f" .xml)"); mv "$f" "$STAGE/xml$qual/"; done
  rmdir "$d"
done
expand_macros "$STAGE"
fix_res "$STAGE"
if [ ${#nav_names[@]} -gt 0 ]; then
  grep -rl '@navigation/' "$STAGE" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi

# --- 3. aapt: the app's res first (it wins over libraries), then the libraries ----
rm -rf "$GEN"; mkdir -p "$GEN"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
if [ -d "$MAIN/assets" ]; then assets=(-A "$MAIN/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAIN/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$STAGE" "${res_args[@]}" \
  "${assets[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# --- 4. R.navigation for the app package --------------------------------------------
if [ ${#nav_names[@]} -gt 0 ]; then
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MAIN/AndroidManifest.xml" | head -1)
  rjava=$GEN/${app_pkg//.//}/R.java
  {
    echo "    public static final class navigation {"
    for n in $(printf '%s\n' "${nav_names[@]}" | sort -u); do
      id=$(awk -v n="$n" '/ class xml /{f=1} f && index($0, " int " n "=") {sub(/.*=/, ""); sub(/;.*/, ""); print; exit}' "$rjava")
      echo "        public static final int $n=$id;"
    done
    echo "    }"
    echo "}"
  } > "$OUT/R-navigation.part"
  sed -i '$ d' "$rjava"   # drop the closing brace of class R, then append
  cat "$OUT/R-navigation.part" >> "$rjava"
fi
echo "$sig" > "$OUT/aar/.res-signature"
echo "android-prepare: $(ls "$OUT"/aar/all/*.aar | wc -l) AARs, $(( ${#res_args[@]} / 2 )) with res; R.java for the app + ${#packages[@]} library packages"
