package com

/**
 * Gives media scope tracking its clock (MediaScopeVideo.init); the tracking is disabled and reads
 * nothing from it.
 */
interface TimeStampProvider
