/*
 * Sets a quick settings tile's state field to active or inactive; Android shows the change only
 * after the tile's updateTile is called.
 */
package tiles;

import android.os.Build;
import android.service.quicksettings.Tile;

import androidx.annotation.RequiresApi;

/** Quick settings tile state changes (API 24 and above). */
@RequiresApi(Build.VERSION_CODES.N)
public final class ApiCompat {
    private ApiCompat() {
    }

    public static void setTileActive(Tile tile) {
        tile.setState(Tile.STATE_ACTIVE);
    }

    public static void setTileInactive(Tile tile) {
        tile.setState(Tile.STATE_INACTIVE);
    }
}
