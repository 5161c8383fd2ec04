// Stand-in for the carrier one-tap login SDK's page settings (no registry serves it): the values
// are kept, there is no authorization page to draw.
package com.mob.secverify.datatype;

/**
 * Chained Builder setters record close-icon, dialog and size options; build() copies them into a
 * new instance's final fields.
 */
public class UiSettings {
    private final boolean navCloseImgHidden, dialogTheme, dialogAlignBottom;
    private final int dialogWidth, dialogHeight;

    private UiSettings(Builder b) {
        navCloseImgHidden = b.navCloseImgHidden;
        dialogTheme = b.dialogTheme;
        dialogAlignBottom = b.dialogAlignBottom;
        dialogWidth = b.dialogWidth;
        dialogHeight = b.dialogHeight;
    }

    public static class Builder {
        private boolean navCloseImgHidden, dialogTheme, dialogAlignBottom;
        private int dialogWidth, dialogHeight;

        public Builder setNavCloseImgHidden(boolean hidden) {
            navCloseImgHidden = hidden;
            return this;
        }

        public Builder setDialogTheme(boolean dialog) {
            dialogTheme = dialog;
            return this;
        }

        public Builder setDialogAlignBottom(boolean bottom) {
            dialogAlignBottom = bottom;
            return this;
        }

        public Builder setDialogWidth(int width) {
            dialogWidth = width;
            return this;
        }

        public Builder setDialogHeight(int height) {
            dialogHeight = height;
            return this;
        }

        public UiSettings build() {
            return new UiSettings(this);
        }
    }
}
