package com.obdato.bjtk_zstk;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int game_icon=0x7f020000;
    }
    public static final class integer {
        public static final int igame_channel_id=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f030002;
        public static final int channelid=0x7f030001;
        public static final int channelname=0x7f030003;
        public static final int gameid=0x7f030000;
        public static final int woshop_otherPay=0x7f030004;
    }
}
