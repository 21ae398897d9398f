package com.ixvevia;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f060002;

    public static int ic_launcher_background = 0x7f06000c;

    public static int purple_200 = 0x7f06000f;

    public static int purple_500 = 0x7f060010;

    public static int purple_700 = 0x7f060011;

    public static int teal_200 = 0x7f060012;

    public static int teal_700 = 0x7f060013;

    public static int white = 0x7f060016;

    private color() {}
  }

  public static final class drawable {
    public static int account_circle_off = 0x7f080001;

    public static int article = 0x7f080002;

    public static int checklist = 0x7f080003;

    public static int delete = 0x7f080004;

    public static int density_medium = 0x7f080005;

    public static int feedback = 0x7f080057;

    public static int ic_launcher_background = 0x7f08005e;

    public static int ic_launcher_foreground = 0x7f08005f;

    public static int ic_launcher_round = 0x7f080060;

    public static int ic_notification = 0x7f080061;

    public static int ic_stop = 0x7f080062;

    public static int kid_star = 0x7f080063;

    public static int kid_star_filled = 0x7f080064;

    public static int list = 0x7f080080;

    public static int logo_3 = 0x7f080065;

    public static int logo_round = 0x7f080066;

    public static int logout = 0x7f080067;

    public static int menu = 0x7f080068;

    public static int miniapp = 0x7f080069;

    public static int person = 0x7f080077;

    public static int progress_activity = 0x7f080078;

    public static int remove = 0x7f080079;

    public static int remove_circle = 0x7f08007a;

    public static int rounded_button = 0x7f08007b;

    public static int ixvevia_nose = 0x7f08007c;

    public static int start = 0x7f080081;

    public static int stop = 0x7f08007d;

    public static int stop_circle = 0x7f08007e;

    public static int wechat = 0x7f08007f;

    private drawable() {}
  }

  public static final class id {
    public static int notification_action = 0x7f0a007b;

    public static int notification_text = 0x7f0a007f;

    public static int notification_title = 0x7f0a0080;

    private id() {}
  }

  public static final class layout {
    public static int notification_custom_layout = 0x7f0c000f;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0f0001;

    private string() {}
  }

  public static final class style {
    public static int Theme_Ixvevia = 0x7f100029;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f120000;

    public static int data_extraction_rules = 0x7f120001;

    public static int network_security_config = 0x7f120002;

    private xml() {}
  }
}
