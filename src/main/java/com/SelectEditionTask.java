package com;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.hs.Handshake;
import ru.belrolia.reader4.event.settings.SelectEditionFromSettings;

/**
 * Switches the app to the edition chosen in the settings: loads that edition's handshake, and only
 * when it came stores it with the choice. The answer is the same event with state 2 (switched) or
 * 1 (failed, nothing changed).
 */
public class SelectEditionTask extends ExecutorAsyncTask<Void, Void, Integer> {
    private final SelectEditionFromSettings request;

    public SelectEditionTask(SelectEditionFromSettings request) {
        this.request = request;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The fetch leaves the shared handshake query as it is, so a failed switch changes nothing.
        Handshake handshake = ApiConfig.fetchHandshakeForEdition(request.getEditionId());
        if (handshake == null) {
            return 1;
        }
        ApiEngineHelper.getInstance().putStringValue("settings_selected_editions", request.getEditionId());
        ApiEngineHelper.getInstance().commitStringDutyValues();
        ApiConfig.saveHandshake(handshake);
        return 2;
    }

    @Override
    protected void onPostExecute(Integer state) {
        new SelectEditionFromSettings(request.getEditionId(), request.getEditionValue(), state).post();
    }
}
