package com.android.billingclient;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int com_android_billingclient_phenotype = 2131689472;

        private xml() {
        }
    }

    public static final class raw {
        public static int com_android_billingclient_heterodyne_info = 2131427328;
        public static int com_android_billingclient_registration_info = 2131427329;

        private raw() {
        }
    }
}
