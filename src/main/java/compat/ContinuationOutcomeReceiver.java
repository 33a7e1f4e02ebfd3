/*
 * Resumes a Kotlin continuation from a callback-style outcome. The inherited AtomicBoolean acts as
 * a one-shot flag: whichever callback first wins compareAndSet resumes the continuation, and later
 * callbacks are ignored.
 */
package compat;

import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
   public final Continuation continuation;

   public ContinuationOutcomeReceiver(Continuation continuation) {
      super(false);
      this.continuation = continuation;
   }

   public void onError(Throwable error) {
      if (this.compareAndSet(false, true)) {
         // A failure result makes the suspended caller see the error thrown rather than returned.
         Object failure = ResultKt.createFailure(error);
         this.continuation.resumeWith(failure);
      }
   }

   public void onResult(Object value) {
      if (this.compareAndSet(false, true)) {
         this.continuation.resumeWith(value);
      }
   }

   @Override
   public String toString() {
      return "ContinuationOutcomeReceiver(outcomeReceived = " + this.get() + ")";
   }
}
