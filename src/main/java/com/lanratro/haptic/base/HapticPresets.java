/*
 * Maps a small integer id to a named haptic preset and to that preset's vibration pattern, written
 * as a JSON text. The id is simply an array index shared by two parallel tables: one holds the
 * preset names and the other holds the JSON patterns in the same order. Callers pass the same id
 * to getEffectName and getPattern to get a matching name and pattern. Neither getter throws on a
 * bad id; both return null instead. The class keeps no per-call state, so the getters can be
 * called in any order and any number of times.
 */
package com.lanratro.haptic.base;

/**
 * Static-only holder whose whole contract rests on effectNames and patterns staying index-aligned,
 * since the same id is used against both. Both arrays currently hold 18 entries, so ids 0 through
 * 17 resolve in both getters. Each getter checks only the length of its own array. If an entry is
 * added to one table but not the other, an id near the end can return a name with a null pattern,
 * or a pattern with no name. Any entry added or removed in the middle also silently shifts every
 * later id.
 */
public class HapticPresets {

    /**
     * Preset names in id order, so an entry's position is its id: BOMB is id 0, CLICK is id 2 and
     * TOGGLE_SWITCH is id 17. Inserting a name anywhere but the end renumbers every later preset.
     * The same insertion must be made at the same position in patterns, or each later name is
     * paired with the wrong pattern. The comma after the last element is allowed by Java array
     * initializer syntax and does not add an extra empty element.
     */
    public static final String[] effectNames = {
        "BOMB",
        "CAMERA_SHUTTER",
        "CLICK",
        "CYMBAL",
        "DOUBLE_CLICK",
        "DRUM",
        "FAILURE",
        "FIREWORKS",
        "GUNSHOT",
        "PLUCKING",
        "RAMP_UP",
        "SOFT_CLICK",
        "SUCCESS",
        "SWORD",
        "TAMBOURINE",
        "THUD",
        "TICK",
        "TOGGLE_SWITCH",
    };

    // Haptic pattern JSON for each entry of effectNames, in the same order
    public static final String[] patterns = {
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-05-26\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Duration\": 97,\n" +
        "        \"Parameters\": {\n" +
        "          \"Curve\": [\n" +
        "            {\n" +
        "              \"Frequency\": 82,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 0\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 25,\n" +
        "              \"Intensity\": 1.0,\n" +
        "              \"Time\": 3\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -100,\n" +
        "              \"Intensity\": 0.55,\n" +
        "              \"Time\": 74\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -100,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 97\n" +
        "            }\n" +
        "          ],\n" +
        "          \"Frequency\": 54,\n" +
        "          \"Intensity\": 100\n" +
        "        },\n" +
        "        \"Type\": \"continuous\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 63,\n" +
        "          \"Intensity\": 79\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 105\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 62,\n" +
        "          \"Intensity\": 45\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 131\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 27,\n" +
        "          \"Intensity\": 18\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 176\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-04-05\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 92,\n" +
        "          \"Intensity\": 71\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 92,\n" +
        "          \"Intensity\": 60\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 45\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Duration\": 117,\n" +
        "        \"Parameters\": {\n" +
        "          \"Curve\": [\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 0\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 0.45,\n" +
        "              \"Time\": 29\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 1.0,\n" +
        "              \"Time\": 115\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 117\n" +
        "            }\n" +
        "          ],\n" +
        "          \"Frequency\": 25,\n" +
        "          \"Intensity\": 21\n" +
        "        },\n" +
        "        \"Type\": \"continuous\",\n" +
        "        \"RelativeTime\": 80\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 70,\n" +
        "          \"Intensity\": 100\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 212\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 58,\n" +
        "          \"Intensity\": 31\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 257\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "    \"Metadata\":{\n" +
        "        \"Created\":\"2021-02-22\",\n" +
        "        \"Description\":\"Haptic editor design\",\n" +
        "        \"Version\":1\n" +
        "    },\n" +
        "    \"Pattern\":[\n" +
        "        {\n" +
        "            \"Event\":{\n" +
        "                \"Parameters\":{\n" +
        "                    \"Frequency\":85,\n" +
        "                    \"Intensity\":100\n" +
        "                },\n" +
        "                \"Type\":\"transient\",\n" +
        "                \"RelativeTime\":0\n" +
        "            }\n" +
        "        }\n" +
        "    ]\n" +
        "}",
        "{\n" +
        "\t\"Metadata\": {\n" +
        "\t\t\"Created\": \"2021-02-23\",\n" +
        "\t\t\"Description\": \"Copy from my project_6\",\n" +
        "\t\t\"Version\": 1\n" +
        "\t},\n" +
        "\t\"Pattern\": [{\n" +
        "\t\t\"Event\": {\n" +
        "\t\t\t\"Duration\": 158,\n" +
        "\t\t\t\"Parameters\": {\n" +
        "\t\t\t\t\"Curve\": [{\n" +
        "\t\t\t\t\t\"Frequency\": 0,\n" +
        "\t\t\t\t\t\"Intensity\": 0.0,\n" +
        "\t\t\t\t\t\"Time\": 0\n" +
        "\t\t\t\t}, {\n" +
        "\t\t\t\t\t\"Frequency\": 40,\n" +
        "\t\t\t\t\t\"Intensity\": 1.0,\n" +
        "\t\t\t\t\t\"Time\": 5\n" +
        "\t\t\t\t}, {\n" +
        "\t\t\t\t\t\"Frequency\": -19,\n" +
        "\t\t\t\t\t\"Intensity\": 0.51,\n" +
        "\t\t\t\t\t\"Time\": 36\n" +
        "\t\t\t\t}, {\n" +
        "\t\t\t\t\t\"Frequency\": 100,\n" +
        "\t\t\t\t\t\"Intensity\": 0.0,\n" +
        "\t\t\t\t\t\"Time\": 158\n" +
        "\t\t\t\t}],\n" +
        "\t\t\t\t\"Frequency\": 50,\n" +
        "\t\t\t\t\"Intensity\": 100\n" +
        "\t\t\t},\n" +
        "\t\t\t\"Type\": \"continuous\",\n" +
        "\t\t\t\"RelativeTime\": 0\n" +
        "\t\t}\n" +
        "\t}]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-02-22\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 70,\n" +
        "          \"Intensity\": 94\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 70,\n" +
        "          \"Intensity\": 74\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 101\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-02-23\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Duration\": 188,\n" +
        "        \"Parameters\": {\n" +
        "          \"Curve\": [\n" +
        "            {\n" +
        "              \"Frequency\": -100,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 0\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -35,\n" +
        "              \"Intensity\": 1.0,\n" +
        "              \"Time\": 1\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -100,\n" +
        "              \"Intensity\": 1.0,\n" +
        "              \"Time\": 88\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -100,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 188\n" +
        "            }\n" +
        "          ],\n" +
        "          \"Frequency\": 31,\n" +
        "          \"Intensity\": 100\n" +
        "        },\n" +
        "        \"Type\": \"continuous\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-05-25\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 41,\n" +
        "          \"Intensity\": 73\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 70,\n" +
        "          \"Intensity\": 83\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 57\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 53,\n" +
        "          \"Intensity\": 57\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 115\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 68,\n" +
        "          \"Intensity\": 44\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 182\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-05-26\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 62,\n" +
        "          \"Intensity\": 100\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 78,\n" +
        "          \"Intensity\": 97\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 169\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 78,\n" +
        "          \"Intensity\": 88\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 206\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 62\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 231\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 81\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 267\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 55\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 302\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 82\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 371\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 66\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 411\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 47\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 500\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 46\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 585\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 34\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 649\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 95,\n" +
        "          \"Intensity\": 8\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 787\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-05-26\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Duration\": 27,\n" +
        "        \"Parameters\": {\n" +
        "          \"Curve\": [\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 0\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 1.0,\n" +
        "              \"Time\": 1\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 1.0,\n" +
        "              \"Time\": 26\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 27\n" +
        "            }\n" +
        "          ],\n" +
        "          \"Frequency\": 56,\n" +
        "          \"Intensity\": 100\n" +
        "        },\n" +
        "        \"Type\": \"continuous\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "    \"Metadata\": {\n" +
        "        \"Created\": \"2020-08-10\",\n" +
        "        \"Description\": \"Haptic editor design\",\n" +
        "        \"Version\": 1\n" +
        "    },\n" +
        "    \"Pattern\": [\n" +
        "\t\t{\n" +
        "            \"Event\": {\n" +
        "                \"Parameters\": {\n" +
        "                    \"Frequency\": 35,\n" +
        "                    \"Intensity\": 100\n" +
        "                },\n" +
        "                \"Type\": \"transient\",\n" +
        "                \"RelativeTime\": 0\n" +
        "            }\n" +
        "        },\n" +
        "\t   {\n" +
        "            \"Event\": {\n" +
        "                \"Duration\":285,\n" +
        "                \"Parameters\": {\n" +
        "                    \"Curve\": [\n" +
        "                        {\n" +
        "                            \"Frequency\": 0,\n" +
        "                            \"Intensity\": 0,\n" +
        "                            \"Time\": 0\n" +
        "                        },\n" +
        "                        {\n" +
        "                            \"Frequency\": 0,\n" +
        "                            \"Intensity\": 0.6,\n" +
        "                            \"Time\": 12\n" +
        "                        },\n" +
        "                        {\n" +
        "                            \"Frequency\": 0,\n" +
        "                            \"Intensity\": 0.1,\n" +
        "                            \"Time\": 267\n" +
        "                        },\n" +
        "                        {\n" +
        "                            \"Frequency\": 0,\n" +
        "                            \"Intensity\": 0,\n" +
        "                            \"Time\": 285\n" +
        "                        }\n" +
        "                    ],\n" +
        "                    \"Frequency\": 38,\n" +
        "                    \"Intensity\": 66\n" +
        "                },\n" +
        "                \"Type\": \"continuous\",\n" +
        "                \"RelativeTime\": 25\n" +
        "            }\n" +
        "        }\n" +
        "    ]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-05-26\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Duration\": 233,\n" +
        "        \"Parameters\": {\n" +
        "          \"Curve\": [\n" +
        "            {\n" +
        "              \"Frequency\": -72,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 0\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -28,\n" +
        "              \"Intensity\": 0.26,\n" +
        "              \"Time\": 101\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 0,\n" +
        "              \"Intensity\": 1.0,\n" +
        "              \"Time\": 232\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": 48,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 233\n" +
        "            }\n" +
        "          ],\n" +
        "          \"Frequency\": 68,\n" +
        "          \"Intensity\": 38\n" +
        "        },\n" +
        "        \"Type\": \"continuous\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "    \"Metadata\":{\n" +
        "        \"Created\":\"2021-02-22\",\n" +
        "        \"Description\":\"Haptic editor design\",\n" +
        "        \"Version\":1\n" +
        "    },\n" +
        "    \"Pattern\":[\n" +
        "        {\n" +
        "            \"Event\":{\n" +
        "                \"Parameters\":{\n" +
        "                    \"Frequency\":10,\n" +
        "                    \"Intensity\":100\n" +
        "                },\n" +
        "                \"Type\":\"transient\",\n" +
        "                \"RelativeTime\":0\n" +
        "            }\n" +
        "        }\n" +
        "    ]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2021-02-22\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 81,\n" +
        "          \"Intensity\": 58\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 81,\n" +
        "          \"Intensity\": 100\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 106\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}",
        "{\n" +
        "    \"Metadata\":{\n" +
        "        \"Created\":\"2021-02-22\",\n" +
        "        \"Description\":\"Haptic editor design\",\n" +
        "        \"Version\":1\n" +
        "    },\n" +
        "    \"Pattern\":[\n" +
        "       {\n" +
        "      \"Event\" : {\n" +
        "        \"Duration\" : 532,\n" +
        "        \"Parameters\" : {\n" +
        "          \"Curve\" : [\n" +
        "            {\n" +
        "              \"Time\" : 0,\n" +
        "              \"Frequency\" : -100,\n" +
        "              \"Intensity\" : 0\n" +
        "            },\n" +
        "            {\n" +
        "              \"Time\" : 52,\n" +
        "              \"Frequency\" : 18,\n" +
        "              \"Intensity\" : 1\n" +
        "            },\n" +
        "            {\n" +
        "              \"Time\" : 104,\n" +
        "              \"Frequency\" : 21,\n" +
        "              \"Intensity\" : 0.27\n" +
        "            },\n" +
        "            {\n" +
        "              \"Time\" : 532,\n" +
        "              \"Frequency\" : 72,\n" +
        "              \"Intensity\" : 0\n" +
        "            }\n" +
        "          ],\n" +
        "          \"Frequency\" : 56,\n" +
        "          \"Intensity\" : 100\n" +
        "        },\n" +
        "        \"RelativeTime\" : 6,\n" +
        "        \"Type\" : \"continuous\"\n" +
        "      }\n" +
        "     }\n" +
        "    ]\n" +
        "}",
        "{\n" +
        "\t\"Metadata\": {\n" +
        "\t\t\"Created\": \"2021-02-23\",\n" +
        "\t\t\"Description\": \"Haptic editor design\",\n" +
        "\t\t\"Version\": 1\n" +
        "\t},\n" +
        "\t\"Pattern\": [\n" +
        "\t{\n" +
        "\t\t\t\"Event\": {\n" +
        "\t\t\t\t\"Duration\": 37,\n" +
        "\t\t\t\t\"Parameters\": {\n" +
        "\t\t\t\t\t\"Curve\": [\n" +
        "\t\t\t\t\t{\n" +
        "\t\t\t\t\t\t\t\"Frequency\": 0,\n" +
        "\t\t\t\t\t\t\t\"Intensity\": 0.0,\n" +
        "\t\t\t\t\t\t\t\"Time\": 0\n" +
        "\t\t\t\t\t\t}, {\n" +
        "\t\t\t\t\t\t\t\"Frequency\": -63,\n" +
        "\t\t\t\t\t\t\t\"Intensity\": 1.0,\n" +
        "\t\t\t\t\t\t\t\"Time\": 5\n" +
        "\t\t\t\t\t\t},\n" +
        "\t\t\t\t\t\t{\n" +
        "\t\t\t\t\t\t\t\"Frequency\": 53,\n" +
        "\t\t\t\t\t\t\t\"Intensity\": 1.0,\n" +
        "\t\t\t\t\t\t\t\"Time\": 32\n" +
        "\t\t\t\t\t\t}, {\n" +
        "\t\t\t\t\t\t\t\"Frequency\": -77,\n" +
        "\t\t\t\t\t\t\t\"Intensity\": 0.0,\n" +
        "\t\t\t\t\t\t\t\"Time\": 37\n" +
        "\t\t\t\t\t\t}\n" +
        "\t\t\t\t\t],\n" +
        "\t\t\t\t\t\"Frequency\": 59,\n" +
        "\t\t\t\t\t\"Intensity\": 100\n" +
        "\t\t\t\t},\n" +
        "\t\t\t\t\"Type\": \"continuous\",\n" +
        "\t\t\t\t\"RelativeTime\": 0\n" +
        "\t\t\t}\n" +
        "\t\t}, {\n" +
        "\t\t\t\"Event\": {\n" +
        "\t\t\t\t\"Parameters\": {\n" +
        "\t\t\t\t\t\"Frequency\": 88,\n" +
        "\t\t\t\t\t\"Intensity\": 100\n" +
        "\t\t\t\t},\n" +
        "\t\t\t\t\"Type\": \"transient\",\n" +
        "\t\t\t\t\"RelativeTime\": 52\n" +
        "\t\t\t}\n" +
        "\t\t},\n" +
        "\t\t{\n" +
        "\t\t\t\"Event\": {\n" +
        "\t\t\t\t\"Parameters\": {\n" +
        "\t\t\t\t\t\"Frequency\": 95,\n" +
        "\t\t\t\t\t\"Intensity\": 40\n" +
        "\t\t\t\t},\n" +
        "\t\t\t\t\"Type\": \"transient\",\n" +
        "\t\t\t\t\"RelativeTime\": 119\n" +
        "\t\t\t}\n" +
        "\t\t},\n" +
        "\t\t{\n" +
        "\t\t\t\"Event\": {\n" +
        "\t\t\t\t\"Parameters\": {\n" +
        "\t\t\t\t\t\"Frequency\": 95,\n" +
        "\t\t\t\t\t\"Intensity\": 30\n" +
        "\t\t\t\t},\n" +
        "\t\t\t\t\"Type\": \"transient\",\n" +
        "\t\t\t\t\"RelativeTime\": 176\n" +
        "\t\t\t}\n" +
        "\t\t}\n" +
        "\t]\n" +
        "}",
        "{\n" +
        "    \"Metadata\":{\n" +
        "        \"Created\":\"2021-02-22\",\n" +
        "        \"Description\":\"Haptic editor design\",\n" +
        "        \"Version\":1\n" +
        "    },\n" +
        "    \"Pattern\":[\n" +
        "        {\n" +
        "            \"Event\":{\n" +
        "                \"Parameters\":{\n" +
        "                    \"Frequency\":55,\n" +
        "                    \"Intensity\":100\n" +
        "                },\n" +
        "                \"Type\":\"transient\",\n" +
        "                \"RelativeTime\":0\n" +
        "            }\n" +
        "        }\n" +
        "    ]\n" +
        "}",
        "{\n" +
        "    \"Metadata\":{\n" +
        "        \"Created\":\"2021-02-22\",\n" +
        "        \"Description\":\"Haptic editor design\",\n" +
        "        \"Version\":1\n" +
        "    },\n" +
        "    \"Pattern\":[\n" +
        "        {\n" +
        "            \"Event\":{\n" +
        "                \"Parameters\":{\n" +
        "                    \"Frequency\":100,\n" +
        "                    \"Intensity\":100\n" +
        "                },\n" +
        "                \"Type\":\"transient\",\n" +
        "                \"RelativeTime\":0\n" +
        "            }\n" +
        "        }\n" +
        "    ]\n" +
        "}",
        "{\n" +
        "  \"Metadata\": {\n" +
        "    \"Created\": \"2020-08-10\",\n" +
        "    \"Description\": \"Haptic editor design\",\n" +
        "    \"Version\": 1\n" +
        "  },\n" +
        "  \"Pattern\": [\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Duration\": 45,\n" +
        "        \"Parameters\": {\n" +
        "          \"Curve\": [\n" +
        "            {\n" +
        "              \"Frequency\": -20,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 0\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -20,\n" +
        "              \"Intensity\": 0.2,\n" +
        "              \"Time\": 10\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -20,\n" +
        "              \"Intensity\": 0.4,\n" +
        "              \"Time\": 35\n" +
        "            },\n" +
        "            {\n" +
        "              \"Frequency\": -20,\n" +
        "              \"Intensity\": 0.0,\n" +
        "              \"Time\": 45\n" +
        "            }\n" +
        "          ],\n" +
        "          \"Frequency\": 50,\n" +
        "          \"Intensity\": 100\n" +
        "        },\n" +
        "        \"Type\": \"continuous\",\n" +
        "        \"RelativeTime\": 0\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"Event\": {\n" +
        "        \"Parameters\": {\n" +
        "          \"Frequency\": 90,\n" +
        "          \"Intensity\": 100\n" +
        "        },\n" +
        "        \"Type\": \"transient\",\n" +
        "        \"RelativeTime\": 56\n" +
        "      }\n" +
        "    }\n" +
        "  ]\n" +
        "}"
    };

    /**
     * Returns the preset name stored at position id in effectNames, or null when id is outside the
     * array. With the current table, getEffectName(4) returns "DOUBLE_CLICK", and getPattern(4)
     * returns its matching two-event pattern. A caller that shows a name next to a pattern should
     * fetch both with the same id. It should also null-check the result, because an id taken from
     * user input or a stored setting may no longer be in range after the table changes size.
     */
    public static String getEffectName(int id) {
        // Tests both ends of the range before indexing, because Java throws
        // ArrayIndexOutOfBoundsException for a negative index or one at or past the length. The
        // lower test turns id -1 into a null return instead of an exception. The upper test uses
        // the live effectNames.length, so appending a name widens the accepted range
        // automatically. For example, with 18 names, id 17 passes and id 18 fails.
        if (id >= 0 && id < effectNames.length) {
            // Returns the array element itself; this method makes no copy.
            return effectNames[id];
        }
        // Reached only for an out-of-range id. Null is the single failure signal here, so a caller
        // that concatenates or compares the result without checking would pass null on. For
        // example, getEffectName(18) reaches this line with the current table.
        return null;
    }

    /**
     * Returns the JSON pattern text stored at position id in patterns, or null when id is outside
     * the array. Every shown pattern is an object with a Metadata object and a Pattern array of
     * Event objects, each with a Type of "transient" or "continuous" and a RelativeTime.
     * Continuous events also carry a Duration and a four-point Curve. In every such curve, the
     * first point has Time 0 and Intensity 0, and the last point has Time equal to Duration and
     * Intensity 0.
     */
    public static String getPattern(int id) {
        // Uses patterns.length rather than effectNames.length, so this check stays correct for
        // this array even if the two tables drift apart. Its result therefore decides only whether
        // a pattern exists, not whether a matching name exists. For example, getPattern(0) returns
        // the first pattern: a continuous event from time 0 lasting 97, followed by transients at
        // relative times 105, 131 and 176.
        if (id >= 0 && id < patterns.length) {
            // The pattern texts differ in indentation and key order. Most use two-space
            // indentation, some use tabs, and one lists Time before Frequency inside its curve
            // points. A few write curve intensities as 0 or 1 rather than 0.0 or 1.0. All of these
            // are equivalent JSON, so a consumer that reads fields by key name reads every preset
            // alike. In these presets, event Intensity runs from 0 to 100, while curve Intensity
            // runs from 0 to 1. Curve Frequency runs from -100 to 100.
            return patterns[id];
        }
        // Reached only for a negative id or one at or past patterns.length, for example
        // getPattern(-1) or getPattern(18) with the current table. Callers must check for null
        // before handing the result to a JSON parser or a haptic player.
        return null;
    }

}
