/*
 * Quick settings tile that toggles the forwarding service. A tap on an inactive tile activates it,
 * turns useNetwork on, saves that choice to preferences and starts ForwardService if it is not
 * running. A tap on an active tile does the reverse.
 */
package org.fenvobex.multitts.service;

import app.http.TtsUtils;

import tiles.ApiCompat;

import app.settings.AppSettings;

import app.speech.engine.StringDecoder;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import org.fenvobex.multitts.AppContext;

import app.export.AppUtils;

public class QuickHttpTileService extends TileService {

    @Override
    public final void onClick() {
        Tile tile = this.getQsTile();
        int newState = tile.getState();
        StringDecoder.decode("", "");
        // Any other state, such as unavailable, matches neither case and only refreshes the tile.
        switch (newState) {
            case Tile.STATE_INACTIVE:
                ApiCompat.setTileActive(tile);
                AppSettings.INSTANCE.useNetwork = true;
                AppContext.saveBoolean(StringDecoder.decode("", ""), true);
                // The running check avoids a second start request when the service is already up.
                if (!AppUtils.isForwardServiceRunning(this)) {
                    TtsUtils.startTileService(this, new Intent(this, ForwardService.class));
                }
                break;
            case Tile.STATE_ACTIVE:
                ApiCompat.setTileInactive(tile);
                AppSettings.INSTANCE.useNetwork = false;
                AppContext.saveBoolean(StringDecoder.decode("", ""), false);
                if (AppUtils.isForwardServiceRunning(this)) {
                    TtsUtils.stopTileService(this, new Intent(this, ForwardService.class));
                }
                break;
        }

        // Tile state changes reach the quick settings panel only through updateTile.
        tile.updateTile();
    }
}
