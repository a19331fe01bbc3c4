package com

/**
 * The video's data for media scope tracking (MediaScopeVideo.init); the tracking is disabled and
 * reads nothing from it.
 */
class ScopeDataVideo
