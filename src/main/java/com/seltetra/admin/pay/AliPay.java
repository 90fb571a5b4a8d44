/*
 * Runs an Alipay payment in two stages: PayUtil.createOrder parses the server's order response
 * synchronously, and on success an AliPayTask hands the order string to the Alipay SDK's PayTask
 * off the main thread. The outcome reaches the PayCallback through onAliPayComplete. It arrives
 * directly when the order response is rejected, or otherwise from onPostExecute on the main
 * thread. The aliPayTask field is the only shared state and gates repeated calls to pay.
 */
package com.seltetra.admin.pay;

import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

public class AliPay {


    private PayCallback act;
    private AliPayTask aliPayTask;

    public AliPay(PayCallback act) {
        this.act = act;
    }


    /**
     * Does nothing while isPaying() holds, that is until the task has finished or the order has
     * failed. The task is created before the order response is parsed, so a second call during
     * parsing is dropped too.
     */
    public void pay(String data) {
        if (isPaying()) {
            return;
        }

        aliPayTask = new AliPayTask(act);

        PayUtil.createOrder(data, PayUtil.PayType.TYPE_ALIPAY, new PayUtil.OnPayListener<String>() {
            @Override
            public void onPaySuccess(String data) {
                PayUtil.multiThreadAsyncTask(aliPayTask, data);
            }

            @Override
            public void onPayFail() {
                // Clearing the task lets isPaying return false, so a new pay call is accepted.
                aliPayTask = null;
                act.onAliPayComplete(new PayResult(WxPay.ResultType.TYPE_REQ_ERROR));
            }
        });
    }

    public boolean isPaying() {
        // A task that exists but has not been executed yet is PENDING, so it also counts as
        // paying.
        return aliPayTask != null && aliPayTask.getStatus() != AsyncTask.Status.FINISHED && !aliPayTask.isCancelled();
    }


    private static class AliPayTask extends AsyncTask<String, Void, PayResult> {
        private PayCallback act;

        public AliPayTask(PayCallback activity) {
            this.act = activity;
        }

        @Override
        protected PayResult doInBackground(String... params) {
            PayResult result;
            try {
                String data = params[0];
                String pay = new PayTask(PayUtil.getActivity(act)).pay(data, true);
                result = new PayResult();
                result.copyAliPay(pay);

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure yields null, including an unparsable resultStatus thrown by
                // copyAliPay, and onPostExecute turns null into TYPE_REQ_ERROR.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(PayResult result) {
            super.onPostExecute(result);

            if (result == null) {
                act.onAliPayComplete(new PayResult(WxPay.ResultType.TYPE_REQ_ERROR));
            } else {
                act.onAliPayComplete(result);
            }

        }
    }
}
