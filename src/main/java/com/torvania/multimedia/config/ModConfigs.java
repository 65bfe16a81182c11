/*
 * Declares the mod's two configuration specs and the typed value handles that the rest of the code
 * reads through get(). A static initializer builds the client spec first, then the server spec.
 * The client spec holds yt-dlp resolver settings, decoder size caps and audio falloff values. The
 * server spec holds limits on playlists, URLs, sync range and soundbox linking, plus the allowed
 * URL schemes. Each holder class records its keys in its constructor, so it must be constructed on
 * a builder before that builder's build() is called.
 */
package com.torvania.multimedia.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfigs {
    public static final ModConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    public static final ModConfigSpec SERVER_SPEC;
    public static final Server SERVER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Constructing Client first records its keys on the builder; calling build() before this
        // would give a spec without them.
        CLIENT = new Client(builder);
        CLIENT_SPEC = builder.build();

        // A fresh builder keeps the server keys out of the client spec.
        builder = new ModConfigSpec.Builder();
        SERVER = new Server(builder);
        SERVER_SPEC = builder.build();
    }

    private ModConfigs() {
    }

    public static final class Client {
        public final ModConfigSpec.ConfigValue<String> ytDlpExecutable;
        public final ModConfigSpec.IntValue resolverTimeoutSeconds;
        public final ModConfigSpec.ConfigValue<String> ytDlpFormat;
        public final ModConfigSpec.IntValue maxDecoderWidth;
        public final ModConfigSpec.IntValue maxDecoderHeight;
        public final ModConfigSpec.DoubleValue audioRange;
        public final ModConfigSpec.DoubleValue audioReferenceDistance;
        public final ModConfigSpec.DoubleValue audioRolloffFactor;

        private Client(ModConfigSpec.Builder builder) {
            // push and pop wrap every key of this class in a section named client.
            builder.push("client");
            ytDlpExecutable = builder.comment("Path or executable name for yt-dlp. PATH lookup is used by default.")
                    .define("ytDlpExecutable", "yt-dlp");
            // Timeout in seconds, defaulting to 20 and bounded to 3 through 120.
            resolverTimeoutSeconds = builder.defineInRange("resolverTimeoutSeconds", 20, 3, 120);
            ytDlpFormat = builder.comment("yt-dlp format selector. Progressive streams are preferred for reliable in-game video.")
                    .define("ytDlpFormat", "best[ext=mp4][vcodec!=none][acodec!=none]/best[vcodec!=none][acodec!=none]/"
                            + "bestvideo[ext=mp4]+bestaudio[ext=m4a]/bestvideo+bestaudio/best");
            // The field keeps its plain name while the stored key carries the V2 suffix, so code
            // reading the field does not depend on the key name.
            maxDecoderWidth = builder.comment("Maximum decoded video width. This v2 key resets the old 720p default on upgrade.")
                    .defineInRange("maxDecoderWidthV2", 1920, 160, 7680);
            maxDecoderHeight = builder.comment("Maximum decoded video height. This v2 key resets the old 720p default on upgrade.")
                    .defineInRange("maxDecoderHeightV2", 1080, 90, 4320);
            audioRange = builder.defineInRange("audioRange", 64.0, 4.0, 256.0);
            audioReferenceDistance = builder.defineInRange("audioReferenceDistance", 8.0, 1.0, 64.0);
            audioRolloffFactor = builder.defineInRange("audioRolloffFactor", 1.0, 0.0, 8.0);
            builder.pop();
        }
    }

    public static final class Server {
        public final ModConfigSpec.IntValue maxPlaylistEntries;
        public final ModConfigSpec.IntValue maxUrlLength;
        public final ModConfigSpec.IntValue syncRadiusBlocks;
        public final ModConfigSpec.IntValue soundboxLinkRadius;
        public final ModConfigSpec.IntValue maxSoundboxesPerDisplay;
        public final ModConfigSpec.ConfigValue<List<? extends String>> allowedSchemes;

        private Server(ModConfigSpec.Builder builder) {
            builder.push("server");
            maxPlaylistEntries = builder.defineInRange("maxPlaylistEntries", 64, 1, 512);
            maxUrlLength = builder.defineInRange("maxUrlLength", 4096, 64, 32767);
            syncRadiusBlocks = builder.defineInRange("syncRadiusBlocks", 96, 8, 512);
            soundboxLinkRadius = builder.defineInRange("soundboxLinkRadius", 64, 4, 256);
            // The lower bound of 0 allows a setting of zero soundboxes per display.
            maxSoundboxesPerDisplay = builder.defineInRange("maxSoundboxesPerDisplay", 32, 0, 64);
            // The list may be empty. The validator accepts an element only if it is the string
            // http or https, and the supplier gives the empty string as the template for a new
            // element.
            allowedSchemes = builder.defineListAllowEmpty("allowedSchemes", List.of("http", "https"), () -> "",
                    value -> value instanceof String scheme && (scheme.equals("http") || scheme.equals("https")));
            builder.pop();
        }
    }
}
