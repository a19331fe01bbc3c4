package ru.belrolia.reader3.social;

import java.util.ArrayList;

import ru.belrolia.reader3.googleplus.ISocialProvider;

/** The social networks an article can be shared to, by code. */
public class Social {
	public static final int FACEBOOK = 1;
	public static final int VKONTAKTE = 2;
	public static final int GOOGLE = 3;

	static ArrayList<ISocialProvider> providers;

	public static ArrayList<ISocialProvider> getProviders() {
		if (providers == null) {
			providers = new ArrayList<ISocialProvider>();
			providers.add(new SocialVkontakte());
			providers.add(new SocialGoogle());
		}
		return new ArrayList<ISocialProvider>(providers);
	}

	/** The provider of aCode; the first one when no provider has it. */
	public static ISocialProvider get(int aCode) {
		for (ISocialProvider p : getProviders())
			if (p.getCode() == aCode)
				return p;
		return getProviders().get(0);
	}
}
