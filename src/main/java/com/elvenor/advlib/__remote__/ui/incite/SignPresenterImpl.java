package com.elvenor.advlib.__remote__.ui.incite;

/**
 * 签到：取签到数据，今天未签时签到，结果交给界面（updateSign，再 addCoinResult 带上金币）
 */
public class SignPresenterImpl implements ISignPresenter {
    // 连续签到第 N 天得 N * 5 金币
    public static final int COIN_PER_DAY = 5;

    private final TaskModel mModel;
    private final ISignView mView;

    public SignPresenterImpl(TaskModel model, ISignView view) {
        mModel = model;
        mView = view;
    }

    @Override
    public void getSignData(final int days, final int source, final boolean isSigned) {
        mModel.getSignData(days, source, new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                if (isSigned || data.getCode() != 1 || data.isIs_today()) {
                    mView.updateSign(data, false);
                    return;
                }
                mModel.sign(source, new HttpLite.HttpCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody signed) {
                        if (signed.getCode() == 1) {
                            mView.updateSign(signed, true);
                        } else {
                            // 别处已签过（code 2）等：重取签到数据来显示
                            getSignData(days, source, true);
                        }
                        mView.addCoinResult(signed, signed.getContinuous_day() * COIN_PER_DAY);
                    }
                });
            }
        });
    }
}
