// Stand-in for the host app's union ad SDK (com.jifen.qukan.SkyDex*, a rebranded Baidu SDK that the host app
// ships): a plain stand-in that answers locally, no network. Feed request parameters.
package com.jifen.qukan;

public class SkyDexFeedRequestParameters {
    private final int mWidth;
    private final int mHeight;

    private SkyDexFeedRequestParameters(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public static class Builder {
        private int mWidth = 640;
        private int mHeight = 360;

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        // the stand-in shows no download confirmation
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public SkyDexFeedRequestParameters build() {
            return new SkyDexFeedRequestParameters(mWidth, mHeight);
        }
    }
}
