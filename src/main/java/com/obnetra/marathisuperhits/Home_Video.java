package com.obnetra.marathisuperhits;

/** The Video tab: the landing entries that the audio tab leaves out. */
public class Home_Video extends Home_screen {
	@Override
	boolean showsEntry(String dispType) {
		return !super.showsEntry(dispType);
	}
}
