/*
 * Starts ServicioRegistro whenever any broadcast this receiver is registered for arrives, ignoring
 * the intent's action and extras.
 */
package py.rolo.tragos.recetas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastStartService extends BroadcastReceiver {

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		Intent startIntent = new Intent(aContext, ServicioRegistro.class);
		aContext.startService(startIntent);
	}

}
