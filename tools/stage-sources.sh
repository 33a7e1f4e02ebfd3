#!/usr/bin/env bash
# Copies the sources that compile into one folder that kotlinc and javac both read:
# stubs/android (the stand-ins, see README) and src/main/java less every path in tools/excluded-sources.txt (one path under src/main/java
# a line; '#' starts a comment). The list holds the first-commit files that do not compile
# yet; it must end empty.
# Usage: stage-sources.sh <basedir> <staging dir>
set -euo pipefail
BASE=$1
DEST=$2
rm -rf "$DEST"; mkdir -p "$DEST"
cp -rp "$BASE"/stubs/android/. "$BASE"/src/main/java/. "$DEST"/
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/tools/excluded-sources.txt" | while read -r f; do
  [ -n "$f" ] || continue
  rm -f "$DEST/$f"
  # an excluded class that compiled files name keeps its interim signature from tools/interim
  if [ -f "$BASE/tools/interim/$f" ]; then cp -p "$BASE/tools/interim/$f" "$DEST/$f"; fi
done
echo "stage-sources: $(find "$DEST" -type f | wc -l) files staged"
