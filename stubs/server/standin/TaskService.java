// Stand-in for the ad platform's coin task service (task grades, sign-in, task coins, big gift, reports)
// that ui/incite/TaskModel talks to at https://api.coinsdk.example/task/.
// In-memory state; answers are computed from the requests it got.
package standin;

import org.json.JSONArray;
import org.json.JSONException;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TaskService {
    public static final String PREFIX = "api.coinsdk.example/task/";
    // The sign-in cycle ("days") is 7; the day after the 7th is day 1 again.
    private static final int SIGN_CYCLE = 7;

    private String mGrades = "[]";
    private final Map<String, Integer> mSignDays = new HashMap<String, Integer>();
    private final Set<String> mSignedToday = new HashSet<String>();
    private final Set<String> mClaimed = new HashSet<String>();
    private final Map<String, Integer> mClaims = new HashMap<String, Integer>();
    private final Map<String, String> mBigGiftDay = new HashMap<String, String>();

    // Registers the service's routes; call again after standIn.reset(), which drops routes.
    public static TaskService install(StandIn standIn) {
        final TaskService service = new TaskService();
        standIn.route(PREFIX, new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Req req) {
                return service.handle(req);
            }
        });
        return service;
    }

    public synchronized void setGrades(String gradesJsonArray) {
        mGrades = gradesJsonArray == null ? "[]" : gradesJsonArray;
    }

    public synchronized void setSign(String memberId, int continuousDays, boolean signedToday) {
        mSignDays.put(memberId, continuousDays);
        if (signedToday) {
            mSignedToday.add(memberId);
        } else {
            mSignedToday.remove(memberId);
        }
    }

    // Successful task coin claims (add_coin answered with code 1) of that member.
    public synchronized int claims(String memberId) {
        Integer n = mClaims.get(memberId);
        return n == null ? 0 : n;
    }

    private synchronized StandIn.Response handle(StandIn.Req req) {
        String op = req.path.substring(req.path.lastIndexOf('/') + 1);
        String member = req.params.get("memberid");
        String key = member == null ? "" : member;
        if ("grades".equals(op)) {
            return StandIn.Response.json(grades(key));
        } else if ("sign_data".equals(op)) {
            return sign(1, days(key), mSignedToday.contains(key), -1);
        } else if ("sign".equals(op)) {
            if (mSignedToday.contains(key)) {
                return sign(2, days(key), true, -1);
            }
            int day = days(key) % SIGN_CYCLE + 1;
            mSignDays.put(key, day);
            mSignedToday.add(key);
            return sign(1, day, true, day * 5);
        } else if ("add_coin".equals(op)) {
            if (isEmpty(member)) {
                return code(0);
            }
            if (!mClaimed.add(member + "#" + req.params.get("idea_id"))) {
                return code(2);
            }
            mClaims.put(member, claims(member) + 1);
            return coin(req);
        } else if ("big_gift".equals(op)) {
            if (isEmpty(member)) {
                return code(0);
            }
            String today = LocalDate.now().toString();
            if (today.equals(mBigGiftDay.get(member))) {
                return code(2);
            }
            mBigGiftDay.put(member, today);
            return coin(req);
        } else if ("report".equals(op)) {
            return StandIn.Response.json("{}");
        }
        return StandIn.Response.status(404);
    }

    // The stored grades without the apps this member has claimed.
    private String grades(String member) {
        try {
            JSONArray grades = new JSONArray(mGrades);
            for (int i = 0; i < grades.length(); i++) {
                JSONArray apps = grades.getJSONObject(i).optJSONArray("apps");
                for (int j = apps == null ? -1 : apps.length() - 1; j >= 0; j--) {
                    if (mClaimed.contains(member + "#" + apps.getJSONObject(j).optInt("idea_id"))) {
                        apps.remove(j);
                    }
                }
            }
            return grades.toString();
        } catch (JSONException e) {
            return mGrades;
        }
    }

    private int days(String member) {
        Integer n = mSignDays.get(member);
        return n == null ? 0 : n;
    }

    private static StandIn.Response sign(int code, int days, boolean today, int coin) {
        return StandIn.Response.json("{\"code\":" + code + ",\"continuous_day\":" + days + ",\"is_today\":" + today
                + (coin < 0 ? "" : ",\"coin\":" + coin) + "}");
    }

    private static StandIn.Response coin(StandIn.Req req) {
        return StandIn.Response.json("{\"code\":1,\"coin\":" + toInt(req.params.get("coin")) + "}");
    }

    private static StandIn.Response code(int code) {
        return StandIn.Response.json("{\"code\":" + code + "}");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
