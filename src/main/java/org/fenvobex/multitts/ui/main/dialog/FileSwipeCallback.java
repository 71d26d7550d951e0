package org.fenvobex.multitts.ui.main.dialog;

import B0.F_2;

import h.i;

import java.io.File;

import app.ui.ConfirmDialogListener;
import app.ui.EngineAdapter;
import app.ui.IndexedClickListener;

import z1.j0_2;
import z1.w_2;

/** Item touch callback that shows a confirmation dialog for a file row. */
public final class FileSwipeCallback extends w_2 {
    public final EngineAdapter host;

    public FileSwipeCallback(EngineAdapter host) {
        this.host = host;
    }

    @Override
    public final int d(j0_2 viewHolder) {
        return w_2.f(0);
    }

    @Override
    public final boolean h(j0_2 viewHolder, j0_2 target) {
        return false;
    }

    @Override
    public final void k(j0_2 viewHolder) {
        int position = viewHolder.d();
        EngineAdapter listener = host;
        File entry = (File) listener.items.get(position);
        F_2 builder = new F_2(listener.context, 2131952286);
        String title = listener.context.getString(2131886529);
        i params = (i) builder.b;
        params.d = title;
        params.f = listener.context.getString(2131886426, entry.getName());
        builder.m(listener.context.getString(2131886414), new IndexedClickListener(listener, position, 1));
        builder.o(listener.context.getString(2131886420), new ConfirmDialogListener(listener, position, entry, 1));
        builder.q();
    }
}
