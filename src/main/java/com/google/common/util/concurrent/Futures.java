/*
 * Runs a callback once a listenable future completes, on the executor the caller chooses.
 * addCallback wraps the future and the callback in a listener. When that listener runs, it reads
 * the result through getDone, which requires the future to be finished already and waits without
 * reacting to interrupts.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

public abstract class Futures extends GwtFuturesCatchingSpecialization {
   public static void addCallback(ListenableFuture future, FutureCallback callback, Executor executor) {
      // Only the callback is checked here; a null future fails at the addListener call below.
      Preconditions.checkNotNull(callback);
      future.addListener(new Futures.CallbackListener(future, callback), executor);
   }

   public static Object getDone(Future future) throws ExecutionException {
      // An unfinished future raises IllegalStateException, a RuntimeException, so inside the
      // listener it also ends in onFailure.
      Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
      return Uninterruptibles.getUninterruptibly(future);
   }

   // Hands the finished future's value, or its failure, to the callback.
   private static final class CallbackListener implements Runnable {
      final FutureCallback callback;
      final Future future;

      CallbackListener(Future future, FutureCallback callback) {
         this.future = future;
         this.callback = callback;
      }

      public void run() {
         Object value;
         try {
            value = Futures.getDone(this.future);
         } catch (ExecutionException e) {
            // The ExecutionException only wraps the failure; the callback gets the exception the
            // computation itself threw.
            this.callback.onFailure(e.getCause());
            return;
         } catch (RuntimeException e) {
            this.callback.onFailure(e);
            return;
         } catch (Error e) {
            this.callback.onFailure(e);
            return;
         }

         // This call is outside the try, so an exception thrown by onSuccess is never turned into
         // an onFailure call.
         this.callback.onSuccess(value);
      }

      public String toString() {
         return MoreObjects.toStringHelper(this).addValue(this.callback).toString();
      }
   }
}
