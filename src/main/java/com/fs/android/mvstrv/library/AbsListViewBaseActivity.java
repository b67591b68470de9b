package com.fs.android.mvstrv.library;

import android.widget.AbsListView;

/**
 * Base de las actividades que muestran imagenes en una lista o rejilla.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {
	protected AbsListView listView;
}
