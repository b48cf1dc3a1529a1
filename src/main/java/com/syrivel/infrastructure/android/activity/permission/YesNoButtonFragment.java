/*
 * Puts localized yes and no labels and click handlers on two buttons in the view built by
 * ResourceImageFragment, and forwards clicks to the host when it implements YesNoButtonListener.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.onboarding.ResourceImageFragment;

public class YesNoButtonFragment extends ResourceImageFragment {

    public interface YesNoButtonListener {
        void onYes();

        void onNo();
    }

    private YesNoButtonListener buttonListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener is ignored, and both buttons then do nothing
        // on click.
        if (context instanceof YesNoButtonListener) {
            buttonListener = (YesNoButtonListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Each button is optional; a layout without one still wires the other.
        if (view != null) {
            Button button = view.findViewById(R.id.onboarding_button_yes);
            if (button != null) {
                button.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_ok_button"));
                // The listener is read at click time, so it reflects whatever onAttach stored.
                button.setOnClickListener(v -> {
                    if (buttonListener != null) {
                        buttonListener.onYes();
                    }
                });
            }
            button = view.findViewById(R.id.onboarding_button_no);
            if (button != null) {
                button.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_no_thanks_button"));
                button.setOnClickListener((v) -> {
                    if (buttonListener != null) {
                        buttonListener.onNo();
                    }
                });
            }
        }
        return view;
    }
}
