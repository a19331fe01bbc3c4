/*
 * Completion handler that resumes a waiting continuation: a Failure state in the delegate resumes
 * it with a failed Result carrying that exception, any other state with the unwrapped value.
 */
package com;

import kotlin.Result;

public final class ContinuationResumer<T> extends ResumableBase {

   public final AwaitingContinuation<T> continuation;

   public ContinuationResumer(AwaitingContinuation<? super T> continuation) {
      this.continuation = (AwaitingContinuation<T>) continuation;
   }

   @Override
   public void onCompletion(Throwable throwable) {
      // The throwable argument is not consulted; the delegate's stored state alone decides the
      // outcome.
      Object state = this.getDelegate().getState();
      if (state instanceof Failure) {
         AwaitingContinuation<T> target = this.continuation;
         Object result = Result.constructor_impl(ResultFailures.createFailure(((Failure)state).exception));
         target.resumeWith(result);
      } else {
         AwaitingContinuation<T> target = this.continuation;
         Object result = Result.constructor_impl(ResultUtils.unwrapValue(state));
         target.resumeWith(result);
      }
   }

   @Override
   public Object invoke(Object value) {
      this.onCompletion((Throwable)value);
      return TaskResult.INSTANCE;
   }
}
