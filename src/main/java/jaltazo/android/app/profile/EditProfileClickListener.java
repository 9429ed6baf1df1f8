/*
 * Opens the edit-profile screen by starting MainActivityContainer with a JSON feature description
 * passed as a string extra. The description holds the localized edit-profile feature name and the
 * container id edit_profile_info.
 */
package jaltazo.android.app.profile;

import android.content.Intent;
import android.view.View;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.MainActivityContainer;

import org.json.JSONObject;

class EditProfileClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    EditProfileClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        try {

            JSONObject layoutJson=new JSONObject();
            layoutJson.put("feature_name",fragment.getString(R.string.edit_profile));
            layoutJson.put("container_id","edit_profile_info");

            Intent intent = new Intent(fragment.context, MainActivityContainer.class);
            intent.putExtra("feature_details",layoutJson.toString());
            fragment.startActivity(intent);
            // Uses the same transition pair as the other listeners here. A failure while building
            // the JSON or starting the activity is caught and nothing is shown.
            fragment.context.overridePendingTransition(2130772027, 2130772026);
        }catch (Exception e){

        }

    }
}
