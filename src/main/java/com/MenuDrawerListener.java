package com;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import ru.belrolia.reader4.event.sound_player.RequestServiceStatus;

/**
 * When the feed screen's drawer opens, asks the player service for its state, so the drawer's
 * radio button shows whether the radio plays (ServiceStatusAnswer).
 */
public class MenuDrawerListener extends DrawerLayout.SimpleDrawerListener {

    @Override
    public void onDrawerOpened(View drawerView) {
        new RequestServiceStatus(ApiConfig.getSourceUrl(60)).post();
    }
}
