/*
 * Wraps a platform Dialog whose content comes from a Holder. Builder only stores choices. create()
 * runs the constructor, which gives the holder the adapter and an item-click bridge before asking
 * it for its view, then sets gravity, size and cancelability on the window. The three listener
 * bridges turn platform callbacks into calls that carry this DialogPlus, and they read the
 * listeners from the builder when an event fires.
 */
package com.vallavel.nicezu.view.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A dialog that shows a holder's content (a list of an adapter's rows) at a chosen edge of the
 * screen.
 */
public class DialogPlus {
    private final Dialog mDialog;

    private DialogPlus(final Builder builder) {
        mDialog = new Dialog(builder.context);
        // The platform requires window features to be requested before content is set, so this
        // must come before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.holder.setAdapter(builder.adapter);
        builder.holder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (builder.itemClickListener != null) {
                    // Listeners are looked up at click time, so one set on the builder after
                    // create() still takes effect. With none set, clicks do nothing.
                    builder.itemClickListener.onItemClick(DialogPlus.this, parent.getItemAtPosition(position), view, position);
                }
            }
        });
        // The holder must already have its adapter and listener here, because ListHolder copies
        // both into the ListView it makes at this point.
        mDialog.setContentView(builder.holder.getView(builder.context));
        Window window = mDialog.getWindow();
        window.setGravity(builder.gravity);
        // Width always fills the screen. Height fills it only when expanded and otherwise fits the
        // content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                builder.expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setCancelable(builder.cancelable);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder.cancelListener != null) {
                    builder.cancelListener.onCancel(DialogPlus.this);
                }
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss(DialogPlus.this);
                }
            }
        });
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to a list holder; a replacement must handle the same setAdapter, listener and
         * getView calls.
         */
        private Holder holder = new ListHolder();
        /**
         * Left at zero unless set, and passed to Window.setGravity unchanged.
         */
        private int gravity;
        private BaseAdapter adapter;
        private OnItemClickListener itemClickListener;
        private OnDismissListener dismissListener;
        private OnCancelListener cancelListener;
        private boolean expanded;
        /**
         * True by default, so the back key cancels the dialog. A cancel is followed by a dismiss,
         * so both listeners then run.
         */
        private boolean cancelable = true;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHolder(Holder holder) {
            this.holder = holder;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new platform dialog but reuses the same holder and adapter.
         */
        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
