package com.elvenor.advlib.__remote__.ui.incite;

public interface ISignView {
    void updateSign(ResponseBody body, boolean isSigned);

    void addCoinResult(ResponseBody body, int coin);
}
