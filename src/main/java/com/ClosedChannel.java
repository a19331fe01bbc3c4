/*
 * A channel node that stands for a closed channel and carries its close cause. Poll and offer
 * return the node itself, so callers see the closure as the result. Resume attempts on it succeed
 * at once with the resume token, and the complete and resume-closed callbacks do nothing.
 */
package com;

import kotlinx.coroutines.channels.ClosedReceiveChannelException;
import kotlinx.coroutines.channels.ClosedSendChannelException;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class ClosedChannel<E> extends ChannelNode implements ReceiveOrClosed<E> {
   public final Throwable cause;

   public ClosedChannel(Throwable cause) {
      this.cause = cause;
   }

   @Override
   public String toString() {
      return "Closed@" + DebugUtils.getHexAddress(this) + '[' + this.cause + ']';
   }

   @Override
   public ClosedChannel<E> getPollResult() {
      return this;
   }

   @Override
   public ClosedChannel<E> getOfferResult() {
      return this;
   }

   /**
    * A null cause means a close without an error; each call then builds a fresh
    * ClosedSendChannelException rather than reusing one.
    */
   public final Throwable getSendException() {
      Throwable exception = this.cause;
      if (exception == null) {
         exception = new ClosedSendChannelException("Channel was closed");
      }

      return exception;
   }

   /**
    * Same fallback as the send side, but with a ClosedReceiveChannelException, so receivers and
    * senders get distinct default exception types.
    */
   public final Throwable getReceiveException() {
      Throwable exception = this.cause;
      if (exception == null) {
         exception = new ClosedReceiveChannelException("Channel was closed");
      }

      return exception;
   }

   /**
    * Both resume checks succeed without inspecting the value or the prepare op, so there is no
    * failure path to roll back.
    */
   @Override
   public Symbol tryResumeReceive(E value, LockFreeLinkedListNode.PrepareOp otherOp) {
      return ChannelSymbols.RESUME_TOKEN;
   }

   @Override
   public void completeResumeReceive(E value) {
   }

   @Override
   public Symbol tryResumeSend(LockFreeLinkedListNode.PrepareOp otherOp) {
      return ChannelSymbols.RESUME_TOKEN;
   }

   @Override
   public void completeResumeSend() {
   }

   @Override
   public void resumeSendClosed(ClosedChannel<?> closed) {
   }
}
