package ru.prinotix.ads.mraid;

/**
 * The MRAID container states; their lower-case names are the states the ad's script sees.
 */
public enum ContainerState {
	LOADING,
	DEFAULT,
	EXPANDED,
	RESIZED,
	HIDDEN
}
