package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskGrade;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import standin.TaskService;

/**
 * The task service's data for the task center tests: one "try" grade with two tasks, member m1.
 */
public class Tasks {
    public static final String GRADES = "[{\"type\":2,\"title\":\"试玩\",\"apps\":["
            + "{\"idea_id\":1,\"app_name\":\"Game\",\"app_package\":\"com.game\",\"download_url\":\"https://dl.adsdk.example/game.apk\","
            + "\"long_desc\":\"试玩30秒\",\"coin\":20,\"mtv_remain_coin\":20,\"imp\":[\"https://imp.adsdk.example/i?id=1\"],"
            + "\"clk\":[\"https://clk.adsdk.example/c?id=1\"]},"
            + "{\"idea_id\":2,\"app_name\":\"Reader\",\"app_package\":\"com.reader\",\"long_desc\":\"读一章\",\"coin\":10,\"mtv_remain_coin\":10,\"task_state\":1}]}]";

    public static TaskService service() {
        StandIn standIn = StandIn.start();
        standIn.reset();
        TaskService service = TaskService.install(standIn);
        service.setGrades(GRADES);
        AppStoreFragment.sUserId = "m1";
        AppStoreFragment.sCoinType = 0;
        return service;
    }

    public static TaskGrade grade() throws Exception {
        final List<TaskGrade> grades = new ArrayList<>();
        new TaskModel().getTaskGrades(new HttpLite.HttpCallback<List<TaskGrade>>() {
            @Override
            public void onSuccess(List<TaskGrade> data) {
                grades.addAll(data);
            }
        });
        Waits.until(() -> !grades.isEmpty());
        return grades.get(0);
    }
}
