package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import base.Checks;

public abstract class b_2 extends c_2 {
   public static void a(d_2 future, com.google.common.util.concurrent.a_2 callback, Executor executor) {
      Checks.checkNotNull(callback);
      future.h(new b_2.a_2(future, callback), executor);
   }

   public static Object b(Future future) throws ExecutionException {
      Checks.checkState(future.isDone(), "Future was expected to be done: %s", future);
      return e_2.a(future);
   }

   // Hands the finished future's value, or its failure, to the callback.
   private static final class a_2 implements Runnable {
      final com.google.common.util.concurrent.a_2 n;
      final Future m;

      a_2(Future future, com.google.common.util.concurrent.a_2 callback) {
         this.m = future;
         this.n = callback;
      }

      public void run() {
         Future future = this.m;

         Object value;
         try {
            value = b_2.b(future);
         } catch (ExecutionException e) {
            this.n.b(e.getCause());
            return;
         } catch (RuntimeException e) {
            this.n.b(e);
            return;
         } catch (Error e) {
            this.n.b(e);
            return;
         }

         this.n.a(value);
      }

      public String toString() {
         return base.ToStringHelpers.toStringHelper(this).addValue(this.n).toString();
      }
   }
}
