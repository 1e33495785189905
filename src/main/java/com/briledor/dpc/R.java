package com.briledor.dpc;

public final class R {
    private R() {}

    public static final class layout {
        public static int activity_main           = 2131427356;
        public static int activity_qr             = 2131427358;
        public static int activity_policy_compliance = 2131427357;
        public static int item_app                = 2131427377;
        private layout() {}
    }

    public static final class id {
        public static int tvStatus          = 2131231219;
        public static int tvProfile         = 2131231216;
        public static int tvOwnerStatus     = 2131231214;
        public static int recyclerApps      = 2131231094;
        public static int btnInstall        = 2131230820;
        public static int btnRefresh        = 2131230822;
        public static int btnQr             = 2131230821;
        public static int progressInstall   = 2131231088;

        public static int etDpcUrl          = 2131230906;
        public static int etChecksum        = 2131230905;
        public static int etProfileUrl      = 2131230908;
        public static int etTimezone        = 2131230909;
        public static int etLocale          = 2131230907;
        public static int btnGenerate       = 2131230819;
        public static int ivQrCode          = 2131230960;
        public static int tvScanHint        = 2131231218;

        public static int tvAppName         = 2131231213;
        public static int tvPackage         = 2131231215;
        public static int tvVersion         = 2131231222;

        public static int tvTitle           = 2131231221;
        public static int progressBar       = 2131231087;
        public static int tvStep            = 2131231220;
        public static int tvProgressLabel   = 2131231217;
        public static int bannerStatus      = 2131230807;
        private id() {}
    }

    public static final class string {
        public static int app_name          = 2131689500;
        public static int btn_generate      = 2131689508;
        public static int btn_generate_qr   = 2131689509;
        public static int btn_install_apps  = 2131689510;
        public static int btn_refresh_profile = 2131689511;

        public static int hint_dpc_download_url  = 2131689530;
        public static int hint_signature_checksum = 2131689533;
        public static int hint_profile_url      = 2131689532;
        public static int hint_timezone         = 2131689534;
        public static int hint_locale           = 2131689531;
        public static int error_fill_required   = 2131689524;

        public static int status_device_owner      = 2131689664;
        public static int status_profile           = 2131689666;
        public static int status_not_device_owner  = 2131689665;
        public static int label_scan_hint          = 2131689545;
        public static int label_apps_title         = 2131689544;

        public static int install_status_pending    = 2131689540;
        public static int install_status_downloading = 2131689536;
        public static int install_status_installing  = 2131689539;
        public static int install_status_installed   = 2131689538;
        public static int install_status_up_to_date  = 2131689542;
        public static int install_status_skipped     = 2131689541;
        public static int install_status_error       = 2131689537;

        public static int provisioning_title        = 2131689656;
        public static int provisioning_step_fetch   = 2131689653;
        public static int provisioning_step_install = 2131689654;
        public static int provisioning_step_policies = 2131689655;
        public static int provisioning_done         = 2131689651;
        public static int provisioning_error        = 2131689652;
        public static int title_qr_provisioning     = 2131689667;
        private string() {}
    }

    public static final class color {
        public static int purple_500 = 2131034871;
        public static int purple_700 = 2131034872;
        public static int teal_200   = 2131034888;
        public static int teal_700   = 2131034889;
        public static int status_pending   = 2131034881;
        public static int status_installed = 2131034880;
        public static int status_error     = 2131034879;
        private color() {}
    }

    public static final class style {
        public static int Theme_BriledorDPC        = 2131755636;
        public static int Theme_BriledorDPC_Splash = 2131755637;
        private style() {}
    }

    public static final class xml {
        public static int device_admin = 2131886080;
        private xml() {}
    }

    public static final class mipmap {
        public static int ic_launcher       = 2131558400;
        public static int ic_launcher_round = 2131558401;
        private mipmap() {}
    }
}
