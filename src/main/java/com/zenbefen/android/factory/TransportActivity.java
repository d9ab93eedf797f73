/*
 * Hosts one transport search screen chosen by the "index" extra: onCreate reads the index, name
 * and sign extras, then changeBaseFragment swaps the matching fragment into the common layout, and
 * onNewIntent repeats the swap for a newly delivered index.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

public class TransportActivity extends BaseActivity implements HomeEvent {

    private String index;
    private String name;
    private String sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before changeBaseFragment runs, because it picks and builds the
        // fragment from these fields.
        index = getIntent().getStringExtra("index");
        name = getIntent().getStringExtra("name");
        sign = getIntent().getStringExtra("sign");
        setContentView(R.layout.common_activity_layout);
        changeBaseFragment();
    }

    private void changeBaseFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseSimpleFragment newFrag = null;
        // TextUtils.equals accepts null, so a missing or unknown index such as "bus" falls through
        // to TrainFragment, while "coach" and "ship" share CoachFragment.
        if (TextUtils.equals(index, "airport")) {
            newFrag = new AirportFragment(index, name);
        } else if (TextUtils.equals(index, "coach") || TextUtils.equals(index,
                "ship")) {
            newFrag = new CoachFragment(index, name);
        } else {
            newFrag = new TrainFragment(index, name);
        }
        // sign reaches the fragment through its arguments bundle, not its constructor.
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        newFrag.setArguments(bundle);
        ft.replace(R.id.common_layout, newFrag);
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only index is refreshed here; name and sign keep the values from the intent that created
        // the activity.
        index = intent.getStringExtra("index");
        changeBaseFragment();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void toHome() {
        // Going home closes only this activity.
        finish();
    }

    @Override
    public void gotoChild(String sign) {
    }

}
