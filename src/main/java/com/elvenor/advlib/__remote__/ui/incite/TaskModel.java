package com.elvenor.advlib.__remote__.ui.incite;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskGrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金币任务服务的客户端；用户的任务按用户存在 UniBundle
 */
public class TaskModel {
    public static final String TASK_URL = "https://api.coinsdk.example/task/";

    public static class AddCoinParams {
        public int coin;
        public String memberid;
        public int moduleId;
        public int resourceType;
        public int resourceId;
        public String searchId;
    }

    public void getTaskGrades(final HttpLite.HttpCallback<List<TaskGrade>> callback) {
        HttpLite.get().doGetRequest(TASK_URL + "grades", user(), new HttpLite.HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                try {
                    callback.onSuccess(JsonUtils.parseJsonToBeanList(body, TaskGrade.class));
                } catch (Exception e) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onFail(Exception e) {
                callback.onFail(e);
            }
        });
    }

    public void getSignData(int days, int source, HttpLite.HttpCallback<ResponseBody> callback) {
        Map<String, Object> params = user();
        params.put("days", days);
        params.put("source", source);
        HttpLite.get().doGetRequest(TASK_URL + "sign_data", params, callback);
    }

    public void sign(int source, HttpLite.HttpCallback<ResponseBody> callback) {
        Map<String, Object> params = user();
        params.put("source", source);
        HttpLite.get().doGetRequest(TASK_URL + "sign", params, callback);
    }

    /**
     * 领取任务的金币
     */
    public void addCoin(MyTask task, HttpLite.HttpCallback<ResponseBody> callback) {
        Map<String, Object> params = user();
        params.put("idea_id", task.getId());
        params.put("coin", task.getCoin());
        HttpLite.get().doGetRequest(TASK_URL + "add_coin", params, callback);
    }

    /**
     * 领取激励视频的金币
     */
    public void addVideoCoin(String memberId, AdsObject ad, int coin, HttpLite.HttpCallback<ResponseBody> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberid", memberId);
        params.put("idea_id", ad.native_material != null ? ad.native_material.idea_id : 0);
        params.put("search_id", ad.getSearchID());
        params.put("coin", coin);
        HttpLite.get().doGetRequest(TASK_URL + "add_coin", params, callback);
    }

    public void addBigGiftCoin(AddCoinParams p, HttpLite.HttpCallback<ResponseBody> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberid", p.memberid);
        params.put("coin", p.coin);
        params.put("module_id", p.moduleId);
        params.put("resource_type", p.resourceType);
        params.put("resource_id", p.resourceId);
        params.put("search_id", p.searchId);
        HttpLite.get().doGetRequest(TASK_URL + "big_gift", params, callback);
    }

    private static Map<String, Object> user() {
        Map<String, Object> params = new HashMap<>();
        params.put("memberid", AppStoreFragment.sUserId);
        params.put("deviceid", AppStoreFragment.sDeviceId);
        params.put("adslotid", AppStoreFragment.sAdslotid);
        return params;
    }

    public static List<String> getInstallPackages() {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : ICliUtils.ContextUtil.getAppContext().getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /**
     * 当前用户的全部任务
     */
    public static List<MyTask> loadMyTasksFromLocal() {
        try {
            String json = UniBundle.getString(AppStoreFragment.sUserId + "myTasks", "");
            return TextUtils.isEmpty(json) ? new ArrayList<MyTask>() : JsonUtils.parseJsonToBeanList(json, MyTask.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 当前用户已领取金币的任务
     */
    public static List<MyTask> loadDoneTasksFromLocal() {
        List<MyTask> done = new ArrayList<>();
        for (MyTask task : loadMyTasksFromLocal()) {
            if (task.getState() == MyTask.STATE_CLAIMED) {
                done.add(task);
            }
        }
        return done;
    }

    /**
     * 当前用户今天已领取的任务金币
     */
    public static int getTodayTaskCoin() {
        int coin = 0;
        for (MyTask task : loadDoneTasksFromLocal()) {
            coin += ICliUtils.DateUtils.isToday(task.getTime()) ? task.getCoin() : 0;
        }
        return coin;
    }

    /**
     * 存下（或替换同一任务的）用户任务
     */
    public static void saveMyTask(MyTask myTask) {
        List<MyTask> tasks = loadMyTasksFromLocal();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getId() == myTask.getId()) {
                tasks.remove(i);
                break;
            }
        }
        tasks.add(0, myTask);
        try {
            UniBundle.putString(AppStoreFragment.sUserId + "myTasks", JsonUtils.beanListToJson(tasks));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
