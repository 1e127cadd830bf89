/*
 * Keeps the city field of EditInfoActivity fixed to the city found by EditInfoCityHandler: after
 * each edit, any other text is replaced by that city and the field is made non-focusable again.
 */
package com.lorvario.icall.login;

import android.text.Editable;
import android.text.TextWatcher;

class CityTextWatcher implements TextWatcher {
    final EditInfoCityHandler handler;
    private final String city;

    CityTextWatcher(EditInfoCityHandler handler, String city) {
        this.handler = handler;
        this.city = city;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The equality check ends the loop, because setText fires afterTextChanged again but the
        // second pass finds the city already in place.
        if (!handler.editInfoActivity.areaEdit.getText().toString().equals(city)) {
            handler.editInfoActivity.areaEdit.setText(city);
            handler.editInfoActivity.areaEdit.setFocusable(false);
        }
    }
}
