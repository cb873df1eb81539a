/*
 * Stand-in for AsymmetricGridView 1.x's adapter contract, which no registry serves (the 2.x that is
 * served has none): the three methods GridComidaAdapter implements.
 */
package com.felipecsl.asymmetricgridview.library;

import android.os.Parcelable;

public interface AsymmetricGridViewAdapterContract {
    void recalculateItemsPerRow();

    Parcelable saveState();

    void restoreState(Parcelable state);
}
