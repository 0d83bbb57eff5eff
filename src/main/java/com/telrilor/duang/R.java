package com.telrilor.duang;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 2130968620;
        public static int colorPrimary = 2130968621;
        public static int colorPrimaryDark = 2130968622;
        public static int splash = 2130968673;

        private color() {
        }
    }

    public static final class drawable {
        public static int splash = 2131099771;
        public static int splash0 = 2131099772;

        private drawable() {
        }
    }

    public static final class integer {
        public static int rate_days_until_prompt = 2131230725;
        public static int rate_uses_until_prompt = 2131230726;

        private integer() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131361792;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_id = 2131492905;
        public static int app_name = 2131492906;
        public static int coins = 2131492907;
        public static int default_web_client_id = 2131492927;
        public static int firebase_database_url = 2131492931;
        public static int gcm_defaultSenderId = 2131492932;
        public static int goName = 2131492933;
        public static int google_api_key = 2131492934;
        public static int google_app_id = 2131492935;
        public static int google_crash_reporting_api_key = 2131492936;
        public static int google_storage_bucket = 2131492937;
        public static int project_id = 2131492952;
        public static int rate = 2131492953;
        public static int rate_cancel = 2131492954;
        public static int rate_later = 2131492955;
        public static int rewarded = 2131492956;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131558405;
        public static int AppTheme = 2131558406;
        public static int SplashTheme = 2131558589;

        private style() {
        }
    }

    public static final class xml {
        public static int domain_whitelist = 2131689473;
        public static int global_tracker = 2131689475;

        private xml() {
        }
    }
}
