/*
 * Holds a started and destroyed state and forwards it to registered Glide lifecycle listeners,
 * which sit in a WeakHashMap-backed set and so are held weakly.
 */
package compat;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleDispatcher implements Lifecycle {

   public boolean started;
   public boolean destroyed;
   public Object observers;

   public LifecycleDispatcher() {
      observers = Collections.newSetFromMap(new WeakHashMap<>());
   }

   @Override
   public void removeListener(LifecycleListener observer) {
      ((Set) observers).remove(observer);
   }

   public void notifyStarted() {
      started = true;
      // Iterating a snapshot rather than the live set lets a listener add or remove listeners from
      // inside onStart.
      ArrayList<LifecycleListener> snapshot = (ArrayList<LifecycleListener>)Util.getSnapshot((Set<LifecycleListener>)observers);
      int index = 0;

      for (ArrayList<LifecycleListener> list = snapshot; index < list.size(); index++) {
         LifecycleListener listener = (LifecycleListener)list.get(index);
         listener.onStart();
      }
   }

   @Override
   public void addListener(LifecycleListener observer) {
      ((Set) observers).add(observer);
      // A new listener is told the current state at once; destroyed takes priority over started,
      // and a dispatcher that has not started reports onStop.
      if (destroyed) {
         observer.onDestroy();
      } else if (started) {
         observer.onStart();
      } else {
         observer.onStop();
      }
   }

   // Leaves every field at its default value.
   public LifecycleDispatcher(int i) {
   }
}
