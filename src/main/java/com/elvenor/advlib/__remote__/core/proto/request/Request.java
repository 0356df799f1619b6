package com.elvenor.advlib.__remote__.core.proto.request;

/**
 * 广告请求
 */
public class Request {
    public Adslot adslot = new Adslot();
    public Media media = new Media();
    public Client client = new Client();

    public static class Adslot {
        public String id;
        public int type;
        public int width;
        public int height;
        public Object debug_model;
        public String ext_info;
        public String channel;
        public String memberid;
        public String qk_dtu_id;
        public String book_id;
        public String chapter_id;
        public String register_time;
        public int item_position;
        public String page_scroll_timeval;
        public String ab_group;
        public int list_load_times;
        public String req_id;
        public int adslot_req;
        public int total_req;
    }

    public static class Media {
        public Browser browser = new Browser();
        public App app = new App();
    }

    public static class Browser {
        public String user_agent;
    }

    public static class App {
        public String package_name;
    }

    public static class Client {
        public int type;
        public String version;
    }
}
