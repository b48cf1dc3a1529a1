package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Tab fragment.
 */
public class TabContentFragment extends Fragment {

    /**
     * Main container.
     */
    private ViewGroup mainContainer;

    /**
     * Static method to build a TabContentFragment.
     *
     * @param parameter Node to use.
     * @return TabContentFragment built.
     */
    public static TabContentFragment newInstance(XMLNode parameter) {
        // The node goes into the arguments Bundle so the framework can recreate the fragment. That
        // is why XMLNode is passed as Serializable and not through a constructor.
        Bundle args = new Bundle();
        args.putSerializable("parameter", parameter);
        TabContentFragment tabContentFragment = new TabContentFragment();
        tabContentFragment.setArguments(args);
        return tabContentFragment;
    }

    /**
     * onCreateView.
     *
     * @param inflater           Inflater.
     * @param container          Container.
     * @param savedInstanceState Instance.
     * @return generated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.

        View view = inflater.inflate(R.layout.fragment_page_layout, container, false);
        // mainContainer must be set before onBuildView, because the built view is added to it.
        mainContainer = view.findViewById(R.id.parent);
        XMLNode parameter = getParameter();
        onBuildView(parameter);
        return view;
    }

    /**
     * Method to shows a view.
     *
     * @param parameters Main XML node.
     */
    protected void onBuildView(XMLNode parameters) {
        AppDriverStandardViewFactory<android.view.View> androidViewFactory =
                new AppDriverStandardViewFactory<>(new AndroidViewProvider(getActivity()),
                        new AndroidViewFactoryListener());

        IView<View> view = androidViewFactory.buildView(parameters, mainContainer);
        onViewBuilt(view);
    }

    /**
     * Method called when the superview has built a view.
     *
     * @param view Built view.
     */
    protected void onViewBuilt(IView<View> view) {
        // The view is added to the container before the activity is notified. The host activity
        // must be a PageFragmentActivity, or the cast throws.
        mainContainer.addView((View) view);
        ((PageFragmentActivity) getActivity()).afterViewAddedToFragment(view);
    }

    /**
     * Method to get the XMLNode parameter.
     *
     * @return XMLNode.
     */
    public XMLNode getParameter() {
        // The arguments are null unless the fragment was created by newInstance, and then this
        // throws.
        return (XMLNode) getArguments().getSerializable("parameter");
    }
}
