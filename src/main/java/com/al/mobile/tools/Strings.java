/*
 * Holds the game's menu labels, help texts, story texts and messages as constant arrays. Each
 * array pairs an English entry at index 0 with the matching Zh entry at index 1, so a single
 * language index selects the text from any of them. Menu items are declared as an English array
 * and a Zh array of equal length. These are then wrapped, together with one flag per item, into
 * SelectionList fields placed after them, which relies on static fields initializing in source
 * order. The sixteen help pairs are also gathered in HelpTextGroups, so help can be reached by
 * position as well as by field name.
 */
package com.al.mobile.tools;

import com.al.mobile.xgamecanvas.SelectionList;

/**
 * A final class holding only static fields, used as a shared table of texts. The fields are final
 * only in their reference: any caller can still overwrite an element of a public array, and that
 * change is seen by every other reader, including the SelectionList objects and HelpTextGroups
 * that hold the same array objects.
 */
public final class Strings {
    /**
     * Six entries matched position for position by MainMenuItemsZh and by the six flags given to
     * mainMenuSet. Adding, removing or reordering an item means changing all three together, or
     * the languages and flags drift out of line.
     */
    public static final String[] MainMenuItems = {"Resume Game", "New Game",
        "High Scores", "Preferences", "About", "Buy"};

    /**
     * Five entries in the same order as OptionsMenuItemsZh and the five flags of optionsMenuSet.
     */
    public static final String[] OptionsMenuItems = {"Sound", "Language",
        "Vibration", "Reset Messages", "Difficulty"};

    /**
     * The "on" choice is first and the "off" choice second. SoundOptionsZh keeps the same order,
     * so a position means the same choice in both languages.
     */
    public static final String[] SoundOptions = {"Sound On", "Sound Off"};
    /**
     * Same on-then-off order as SoundOptions, mirrored by VibrationOptionsZh.
     */
    public static final String[] VibrationOptions = {"Vibration On",
        "Vibration Off"
    };
    /**
     * Three levels from lowest to highest, aligned with DifficultyLevelsZh and the three flags in
     * difficultySet.
     */
    public static final String[] DifficultyLevels = {"Beginner",
        "Intermediate", "Expert"
    };

    /**
     * Seven entries. GameNamesZh and the flag array of gameSet both have seven as well, and all
     * three must keep that count.
     */
    public static final String[] GameNames = {"Prey On", "Long March",
        "Rookery", "EggSwap", "Huddle Up", "Raptors", "Chick March"
    };
    /**
     * Four entries in the order used by PauseMenuItemsZh and pauseMenuSet.
     */
    public static final String[] PauseMenuItems = {"Resume", "Help",
        "Icon Help", "Go To Main Menu"
    };

    /**
     * Zh counterpart of MainMenuItems. It is passed to SelectionList alongside the English array,
     * so its six entries must stay in the same order and count.
     */
    public static final String[] MainMenuItemsZh = {"\u7e7c\u7e8c\u904a\u6232", "\u958b\u65b0\u904a\u6232",
        "\u6700\u9ad8\u5206\u6578", "\u8a2d\u5b9a", "\u95dc\u65bc V-Penguins(TM)", "\u8cfc\u8cb7"
    };
    /**
     * Zh counterpart of OptionsMenuItems, five entries in matching order.
     */
    public static final String[] OptionsMenuItemsZh = {"\u8072\u97f3", "\u8a9e\u8a00", "\u9707\u52d5",
        "\u91cd\u5beb\u8a0a\u606f", "\u96e3\u5ea6"
    };
    /**
     * Zh counterpart of SoundOptions, keeping the on-then-off order.
     */
    public static final String[] SoundOptionsZh = {"\u8072\u97f3\u958b\u555f", "\u8072\u97f3\u95dc\u9589"};
    /**
     * Zh counterpart of VibrationOptions, keeping the on-then-off order.
     */
    public static final String[] VibrationOptionsZh = {"\u958b\u555f\u9707\u52d5", "\u95dc\u6389\u9707\u52d5"};
    /**
     * Zh counterpart of DifficultyLevels, three entries from lowest to highest.
     */
    public static final String[] DifficultyLevelsZh = {"\u521d\u7d1a", "\u4e2d\u7d1a", "\u9ad8\u7d1a"};
    /**
     * Seven entries, matching GameNames in count.
     */
    public static final String[] GameNamesZh = {"\u6355\u98f2\u6355\u98df", "\u5357\u6975\u5927\u9577\u5f81", "\u767e\u9ce5\u6b78\u5de2", "\u8f2a\u6d41\u8b77\u96db", "\u548c\u6211\u62b1\u62b1", "\u51b0\u79bd\u8d70\u7378", "\u5357\u6975\u5927\u9577\u5f81"};
    /**
     * Zh counterpart of PauseMenuItems, four entries in matching order.
     */
    public static final String[] PauseMenuItemsZh = {"\u7e7c\u7e8c\u904a\u6232", "\u8aaa\u660e", "\u5716\u50cf\u8aaa\u660e", "\u56de\u4e3b\u76ee\u9304"};

    /**
     * Lists each language under its own name, English first. The position of each name matches the
     * index used by every paired array in this class: 0 for English and 1 for the Zh texts.
     */
    public static final String[] LanguageNames = {"English", "\u4e2d\u6587"};
    /**
     * Holds the same two entries as LanguageNames, so the language list reads the same whichever
     * of the two rows is shown.
     */
    public static final String[] LanguageNamesZh = {"English", "\u4e2d\u6587"};

    /**
     * Wraps the English and Zh arrays, English first, with one flag per item in item order. Only
     * the sixth item, Buy, gets false here, and this is the only set built with true as the last
     * argument. Static fields initialize top to bottom, so each set must stay below the arrays it
     * wraps: a simple-name reference to a later field does not compile, and a qualified one would
     * read null at this point.
     */
    public static final SelectionList mainMenuSet = new SelectionList(new String[][] {
        MainMenuItems, MainMenuItemsZh
    }, new boolean[] {
        true, true, true, true, true, false
    }, true);
    /**
     * Five flags for five options, all true. False is the last argument here, as in every set
     * after this one.
     */
    public static final SelectionList optionsMenuSet = new SelectionList(new String[][] {
        OptionsMenuItems, OptionsMenuItemsZh
    }, new boolean[] {
        true, true, true, true, true
    }, false);
    /**
     * Two flags for the two sound choices, built from arrays of equal length.
     */
    public static final SelectionList soundSet = new SelectionList(new String[][] {
        SoundOptions, SoundOptionsZh
    }, new boolean[] {
        true, true
    }, false);
    /**
     * Built from LanguageNames and LanguageNamesZh, which hold the same two names, so both rows of
     * this set are identical.
     */
    public static final SelectionList languageSet = new SelectionList(new String[][] {
        LanguageNames, LanguageNamesZh
    }, new boolean[] {
        true, true
    }, false);
    /**
     * Two flags matching the two vibration choices in each language.
     */
    public static final SelectionList vibrationSet = new SelectionList(new String[][] {
        VibrationOptions, VibrationOptionsZh
    }, new boolean[] {
        true, true
    }, false);
    /**
     * Three flags for the three difficulty levels.
     */
    public static final SelectionList difficultySet = new SelectionList(new String[][] {
        DifficultyLevels, DifficultyLevelsZh
    }, new boolean[] {
        true, true, true
    }, false);
    /**
     * Seven flags, one per game name. A game added to GameNames also needs a new entry in
     * GameNamesZh and a new flag here.
     */
    public static final SelectionList gameSet = new SelectionList(new String[][] {
        GameNames, GameNamesZh
    }, new boolean[] {
        true, true, true, true, true, true, true
    }, false);
    /**
     * Four flags for the four pause-menu items.
     */
    public static final SelectionList pauseMenuSet = new SelectionList(new String[][] {
        PauseMenuItems, PauseMenuItemsZh
    }, new boolean[] {
        true, true, true, true
    }, false);

    /**
     * Short button labels follow, each a two-entry pair indexed by language like the rest of the
     * class.
     */
    public static final String[] BackLabel = {"Back", "\u524d\u4e00\u9801"};
    public static final String[] QuitLabel = {"Quit", "\u96e2\u958b\u904a\u6232"};
    public static final String[] NextLabel = {"Next", "\u4e0b\u4e00\u9801"};
    /**
     * Same words as BackLabel plus a trailing space in both entries. It is a separate array, so
     * editing BackLabel leaves this one unchanged.
     */
    public static final String[] BackLabelPadded = {"Back ", "\u524d\u4e00\u9801 "};
    public static final String[] CancelLabel = {"Cancel", "\u53d6\u6d88"};
    /**
     * YesLabel and NoLabel form a matched answer pair, each indexed by language.
     */
    public static final String[] YesLabel = {"Yes", "\u662f"};
    public static final String[] NoLabel = {"No", "\u5426"};
    /**
     * The English words of UnlockLabel and TryLabel are quoted inside TrialVersionText, so
     * renaming either means editing that text too.
     */
    public static final String[] UnlockLabel = {"Unlock", "\u958b\u9396"};
    public static final String[] TryLabel = {"Try", "\u5617\u8a66"};
    public static final String[] EnterLabel = {"Enter", "\u9032\u5165"};
    public static final String[] OptionsLabel = {"Options", "\u9078\u9805"};
    public static final String[] ReplayLabel = {"Replay", "\u91cd\u64ad"};
    /**
     * FeedLabel and FightLabel carry the two words that FeedFightHelp joins with a slash.
     */
    public static final String[] FeedLabel = {"Feed", "\u9935\u98df"};
    public static final String[] FightLabel = {"Fight", "\u9000\u6575"};
    /**
     * ParentLabel and ChickLabel carry the two words that ParentChickHelp joins with a slash.
     */
    public static final String[] ParentLabel = {"Parent", "\u5bb6\u9577"};
    public static final String[] ChickLabel = {"Chick", "\u5b69\u5b50"};

    /**
     * The first of sixteen help pairs gathered in HelpTextGroups at the end of the class. This one
     * sits at position 0 there, and the positions of the others follow declaration order.
     */
    public static final String[] LevelIconHelp = {
        "The number shown indicates your game level. There are 5 levels in the game.",
        "\u6574 \u500b \u904a \u6232 \u5171 \u6709 \u4e94 \u95dc , \u9019 \u6578 \u5b57 \u4ee3 \u8868 \u4f60 \u6240 \u5728 \u7684 \u95dc \u7d1a \u3002"
    };
    /**
     * Help pair at position 1 of HelpTextGroups.
     */
    public static final String[] LivesIconHelp = {
        "This icon indicates how many lives you have - penguin and chick lives are added together and shown here. If your penguin or one of your chicks is killed, you will lose one life here.",
        "\u9019 \u5716 \u6a19 \u6307 \u793a \u4f01 \u9d5d \u548c \u5b69 \u5b50 \u751f \u547d \u7684 \u7e3d \u548c \u3002  \u5982 \u679c \u4f60 \u7684 \u4f01 \u9d5d \u6216 \u5b69 \u5b50 \u88ab \u6bba , \u4f60 \u5c07 \u6703 \u4e1f \u4e00 \u689d \u547d \u3002"
    };
    /**
     * Help pair at position 2 of HelpTextGroups.
     */
    public static final String[] FoodIconHelp = {
        "This icon indicates how much food your penguin has. You must fill up your food level during the Prey On game.",
        "\u9019 \u5716 \u6a19 \u6307 \u793a \u4f60 \u7684 \u4f01 \u9d5d \u6240 \u6709 \u7684 \u98df \u7ce7 , \u4f60 \u8981 \u5728 \u6355 \u98f2 \u6355 \u98df \u904a \u6232 \u4e2d \u722d \u53d6 \u6240 \u9700 \u98df \u7ce7 \u3002"
    };
    /**
     * Help pair at position 3 of HelpTextGroups.
     */
    public static final String[] ChickWeightHelp = {
        "This icon indicates your chick's weight. In order for your chick to reach maturity, your chick must reach maximum weight in the Hungry game.",
        "\u9019 \u5716 \u6a19 \u6307 \u793a \u4f60 \u7684 \u4f01 \u9d5d \u7684 \u9ad4 \u91cd \u3002  \u5982 \u8981 \u5b69 \u5b50 \u5feb \u9ad8 \u9577 \u5927 , \u5c31 \u8981 \u5728 \u98df \u5f97 \u662f \u798f \u904a \u6232 \u4e2d \u9054 \u81f3 \u6700 \u9ad8 \u9ad4 \u91cd \u3002"
    };
    /**
     * Help pair at position 4 of HelpTextGroups.
     */
    public static final String[] RaptorDangerHelp = {
        "This icon indicates the raptors danger level. When the danger bar shows green, it means that the raptors are grouping for an attack; when it shows red the raptors are attacking.",
        "\u9019 \u5716 \u6a19 \u6307 \u793a \u731b \u7378 \u7684 \u5147 \u72e0 \u5ea6 \u3002  \u7da0 \u71c8 \u4eae \u8d77 \u4ee3 \u8868 \u731b \u7378 \u5728 \u5546 \u8a0e \u8a08 \u8b00 , \u7d05 \u71c8 \u5247 \u8868 \u793a \u731b \u7378 \u6b63 \u9032 \u884c \u4fb5 \u8972 !"
    };
    /**
     * Help pair at position 5 of HelpTextGroups.
     */
    public static final String[] EggTemperatureHelp = {
        "When the temperature bar shows mostly green, then the egg is a safe temperature; when it is red it means the egg is becoming dangerously cold and is about to freeze. When the temperature reaches zero, the egg is frozen.",
        "\u7576 \u6eab \u5ea6 \u8a08 \u986f \u793a \u7da0 \u8272 , \u90a3 \u4ee3 \u8868 \u4f01 \u9d5d \u86cb \u6b63 \u8655 \u6b63 \u5e38 \u6eab \u5ea6 \u3002  \u7576 \u6eab \u5ea6 \u8a08 \u986f \u793a \u7d05 \u8272 \u6642 , \u5247 \u4ee3 \u8868 \u74b0 \u5883 \u904e \u51b7 , \u4f01 \u9d5d \u86cb \u5feb \u51cd \u50f5 \u4e86 \u3002  \u7576 \u6eab \u5ea6 \u8a08 \u5728 \u96f6 \u5ea6 \u6642 , \u4f01 \u9d5d \u86cb \u5df2 \u7d93 \u7d50 \u51b0 \u4e86 \u3002"
    };
    /**
     * Help pair at position 6 of HelpTextGroups.
     */
    public static final String[] HuddleHelp = {
        "During the HuddleUp game, the temperature of each huddle is shown in its center. Stay in warm huddles toward the middle of the group. Huddles toward the outside are the coldest--if you stay in them too long, you may freeze.",
        "\u5728 \u548c \u6211 \u62b1 \u62b1 \u904a \u6232 \u4e2d , \u6bcf \u500b \u62b1 \u62b1 \u7684 \u6eab \u5ea6 \u90fd \u6703 \u986f \u793a \u5728 \u4e2d \u9593 \u3002  \u8ddd \u96e2 \u62b1 \u62b1 \u7684 \u4e2d \u5fc3 \u4f4d \u7f6e \u8d8a \u8fd1 \u4fbf \u6703 \u8d8a \u6eab \u6696 \u3002  \u53cd \u4e4b , \u5916 \u570d \u7684 \u6eab \u5ea6 \u6bd4 \u8f03 \u4f4e , \u5982 \u679c \u9017 \u7559 \u592a \u4e45 , \u4f01 \u9d5d \u751a \u81f3 \u6703 \u51cd \u50f5 !"
    };
    /**
     * Help pair at position 7 of HelpTextGroups. Its English text is repeated word for word at the
     * end of EggSwapIntroText, so a wording change has to be made in both places.
     */
    public static final String[] EggSwapHelp = {
        "The goal of the Egg Swap game is to swap your egg with your partner without breaking it. You and your partner must lower your egg, then pick it up. During the EggSwap game, the balance bar shows the tilt angle of your egg. When the bar shows green, it means that your egg is well balanced. If the bar becomes orange, it means your egg is not balanced and is close to breaking. If the bar becomes red, then it means your egg has fallen over and cracked and that your chick is dead.",
        "\u8f2a \u6d41 \u8b77 \u96db \u7684 \u904a \u6232 \u76ee \u7684 \u662f \u8ddf \u540c \u4f34 \u8f2a \u6d41 \u4fdd \u8b77 \u4f01 \u9d5d \u86cb , \u4e0d \u8b93 \u5b83 \u53d7 \u50b7 \u3002  \u4f60 \u548c \u4f60 \u7684 \u540c \u4f34 \u8981 \u7d30 \u5fc3 \u8655 \u7406 \u6240 \u6709 \u52d5 \u4f5c , \u4f8b \u5982 \u653e \u4e0b , \u62ff \u8d77 \u4f01 \u9d5d \u86cb \u7b49 \u3002  \u5728 \u904a \u6232 \u9032 \u884c \u4e2d , \u9019 \u5e73 \u8861 \u7dda \u6703 \u986f \u793a \u4f01 \u9d5d \u86cb \u50be \u659c \u7684  \u89d2 \u5ea6 , \u5982 \u5e73 \u8861 \u7dda \u986f \u793a \u7da0 \u8272 , \u4ee3 \u8868 \u86cb \u6b63 \u8655 \u5e73 \u8861 \u3002 \u7576 \u5e73 \u8861 \u7dda \u986f \u793a \u71c8 \u8272 \u6642 , \u4ee3 \u8868 \u86cb \u958b \u59cb \u5931 \u5e73 \u8861 , \u7576 \u5e73 \u8861 \u7dda \u986f \u793a \u7d05 \u8272 \u6642 , \u90a3 \u4ee3 \u8868 \u86cb \u5df2 \u6454 \u7834 , \u4f60 \u4e26 \u5931 \u53bb \u4e00 \u500b \u5c0f \u751f \u547d \u3002"
    };
    /**
     * Help pair at position 8 of HelpTextGroups. Its English sentence also appears inside
     * VoiceSignatureIntroText.
     */
    public static final String[] VoiceSignatureHelp = {
        "Musical notes will appear on the screen when your penguin is calling a voice signature.",
        "\u7576 \u4f60 \u7684 \u4f01 \u9d5d \u767c \u6b63 \u5728 \u6c42 \u5076 \u6642 , \u87a2 \u5e55 \u4e0a \u4fbf \u6703 \u51fa \u73fe \u4e0d \u540c \u97f3 \u7b26 \u3002"
    };
    /**
     * Help pair at position 9 of HelpTextGroups. Both of its entries reappear at the end of
     * RookeryIntroText.
     */
    public static final String[] CrowdIdentifyHelp = {
        "When your penguin is in a crowd, you can identify it by the red circle that is around it.",
        "\u5728 \u4f01 \u9d5d \u7fa4 \u4e2d \u4f60 \u53ef \u4ee5 \u7d05 \u5708 \u8b58 \u5225 \u5c6c \u65bc \u81ea \u5df1 \u7684 \u4e00 \u96bb \u3002"
    };
    /**
     * Help pair at position 10 of HelpTextGroups. Both of its entries reappear at the end of
     * HuddleIntroText.
     */
    public static final String[] HuddlePenguinTempHelp = {
        "During the HuddleUp game, the temperature of your penguin is displayed in a small blue box next to your penguin.",
        "\u5728 \u548c \u6211 \u62b1 \u62b1 \u904a \u6232 \u4e2d , \u4f60 \u4f01  \u9d5d \u7684 \u9ad4 \u6eab \u986f \u793a \u5728 \u7260 \u8eab \u65c1 \u7684 \u85cd \u8272 \u5c0f \u683c \u4e0a \u3002"
    };
    /**
     * Help pair at position 11 of HelpTextGroups.
     */
    public static final String[] ClockHelp = {
        "The clock shows how much time you have remaining in any given task.",
        "\u87a2 \u5e55 \u4e0a \u7684 \u5c0f \u9418 , \u986f \u793a \u4f60 \u9084 \u5269 \u591a \u5c11 \u6642 \u9593 \u5b8c \u6210 \u6b64 \u9805 \u4efb \u52d9 \u3002"
    };
    /**
     * Help pair at position 12 of HelpTextGroups. Its English sentence closes both
     * FeedChickIntroText and RaptorIntroText.
     */
    public static final String[] FeedFightHelp = {
        "Use the Feed / Fight key to decide how to divide your time between either fighting off raptors or feeding your chick.",
        "\u4f60 \u53ef \u7528 \u9935 \u98df \u548c \u9000 \u6575 \u9375 , \u4f86 \u5206 \u914d \u7528 \u65bc \u9935 \u98fc \u5c0f \u5b69 \u548c \u64ca \u9000 \u6575\u4eba \u7684 \u6642 \u9593"
    };
    /**
     * Help pair at position 13 of HelpTextGroups. Its English sentence closes ReturnToSeaText.
     */
    public static final String[] ParentChickHelp = {
        "Use the Parent / Chick key to switch between the chick and the parent as you move on the Long March.",
        "\u5728 \u5357 \u6975 \u5927 \u9577 \u5f81 , \u4f60 \u53ef \u7528 \u98df \u7ce7 \u548c \u80fd \u91cf \u9375 \u4f86 \u8f49 \u63db \u5bb6 \u9577 \u548c \u5b69 \u5b50 \u7684 \u8eab \u5206 \u3002"
    };
    /**
     * Help pair at position 14 of HelpTextGroups. Its English sentence closes
     * VoiceSignatureIntroText.
     */
    public static final String[] ReplayHelp = {
        "Press the Replay key to replay the voice signature.",
        "\u4f60 \u53ef \u6309 \u91cd \u64ad \u9375 \u91cd \u64ad \u4f01 \u9d5d \u7684 \u6c42 \u611b \u8a0a \u865f \u3002"
    };
    /**
     * Help pair at position 15, the last slot of HelpTextGroups.
     */
    public static final String[] ScoreHelp = {
        "This is your score. High scorers will be listed in the Penguin Hall of Fame.",
        "\u9019 \u662f \u4f60 \u7684 \u5206 \u6578 , \u9ad8 \u5206 \u8005 \u6703 \u88ab \u5217 \u5165 \u4f01 \u9d5d \u540d \u4eba \u5802 \u3002"
    };

    public static final String[] ExitConfirm = {"Are you sure want to exit?",
        "\u78ba\u5b9a\u96e2\u958b\uff1f"
    };

    /**
     * Both entries are identical, so the title does not change with the language index.
     */
    public static final String[] AppTitle = {"V-Penguins(TM)", "V-Penguins(TM)"};
    public static final String[] SinglePlayerTag = {"(SP v", "(\u55ae\u4eba\u904a\u6232"};
    public static final String[] CopyrightYear = {"(c) 2006 by", "(c) 2006"};
    public static final String[] CompanyName = {"Example Studio Corp.", "Example Studio Corp."};
    public static final String[] WebsiteName = {"gamesite.example", "gamesite.example"};

    /**
     * A fixed five-digit zero score in both languages. It is separate from ScoreLabel, which has
     * no digits.
     */
    public static final String[] ScoreZeroLabel = {"Score: 00000", "\u5206\u6578: 00000"};
    /**
     * Both entries end with a space, so a level number placed right after the label stays
     * separated from it.
     */
    public static final String[] EnteringLevelLabel = {"Entering level: ", "\u9032\u5165\u95dc\u7d1a "};
    /**
     * Ends with a space in both languages, leaving room for a number to follow.
     */
    public static final String[] ScoreLabel = {"Score: ", "\u5f97\u5206: "};

    // Unused texts
    static {
        String[] accumScoreLabel = {"Accum. Score: ", "\u7d2f\u7a4d\u5206\u6578: "};
    }

    /**
     * Both entries end with a space, like the other label-then-value texts around it.
     */
    public static final String[] TimeLeftLabel = {"Time left: ", "\u5269\u9918\u6642\u9593: "};
    /**
     * Trailing space in the English entry, for a value placed after it.
     */
    public static final String[] PointsEarnedLabel = {"Points earned: ", "\u7e3d\u5206: "};
    public static final String[] HighestScoreLabel = {"Highest Score", "\u9ad8\u5206"};
    public static final String[] EnterNameLabel = {"Enter Name", "\u8f38\u5165\u59d3\u540d"};

    /**
     * Story text for the sea stage. The English and Zh entries are free translations and differ in
     * length.
     */
    public static final String[] SeaIntroText = {
        "In the sea, penguins fill their stomachs with food that they store as fat. As they hunt, many predators chase them. Hunt for food and avoid being eaten. After that you'll head for the rookery.",
        "\u4f01 \u9d5d \u6703 \u5728 \u6d77 \u4e2d \u8993 \u98df , \u7136 \u5f8c \u5c07 \u98df \u7269 \u5132 \u5b58 \u70ba \u8102 \u80aa \u4ee5 \u61c9 \u4ed8 \u751f \u6d3b \u3002 \u5728 \u7375 \u98df \u904e \u7a0b \u4e2d \u8981 \u6253 \u9192 \u5341 \u4e8c \u5206 \u7cbe \u795e , \u4e0d \u8981 \u58ae \u5165 \u5225 \u4eba \u7684 \u9677 \u9631 \u3002 \u7576 \u586b \u98fd \u80c3 \u6642 \u4f60 \u4fbf \u53ef \u4ee5 \u5916 \u51fa \u6c42 \u5076 \u3002"
    };

    /**
     * The English entry is identical to LongMarchSwimText's, and the Zh entries differ only in
     * spacing. The two arrays are independent copies, so an edit must be made in both.
     */
    public static final String[] SwimControlsText = {
        "Swim with UP, LEFT, RIGHT and DOWN. Walk with LEFT and RIGHT. Jump with OK.",
        "\u4ee5  \u4e0a, \u5de6, \u53f3 \u548c \u4e0b \u63a7 \u5236 \u6e38 \u6cf3 \u3002 \u4ee5 \u5de6 \u548c \u53f3 \u8d70 \u8def \u3002 \u4ee5 OK \u8df3 \u8e8d \u3002"
    };

    /**
     * One of the life-loss messages. PredatorLastLifeText is its last-life variant.
     */
    public static final String[] PredatorCaughtText = {
        "Oh no a predator got you! You lose one life.", "\u5662 ! \u4f60 \u5df2 \u88ab \u4e0d \u5e78 \u7375 \u4e2d , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };
    /**
     * Holds the same two entries as TooSlowTextB, TooSlowTextC and TooSlowTextD. Each is its own
     * array, so a change here does not reach the others.
     */
    public static final String[] TooSlowText = {
        "You must be faster! You lose one life for being a slowpoke!",
        "\u4f60 \u884c \u52d5 \u592a \u6162 \u4e86 , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };

    // Unused texts
    static {
        String[] energyLabel = {"Energy", "\u80fd\u91cf"};
        String[] foodLabel = {"Food", "\u98df\u7ce7"};
    }

    /**
     * One of eight loading pairs, A to H, each a separate array. A to F have identical contents,
     * while G and H end their second entry with a different character.
     */
    public static final String[] LoadingTextA = {"Loading...", "\u8f09\u5165\u4e2d..."};

    /**
     * Message for the move from the sea stage to the march.
     */
    public static final String[] LongMarchReadyText = {
        "You have enough food and energy. Jump ashore and begin the Long March.",
        "\u4f60 \u5df2 \u5132 \u6709 \u8db3 \u5920 \u98df \u7ce7 \u53ca \u80fd \u91cf , \u5feb \u8df3 \u4e0a \u5cb8 \u958b \u59cb \u4f60 \u7684 \u5357 \u6975 \u5927 \u9577 \u5f81 \u5427!"
    };

    /**
     * The English entry ends with the full English text of EggSwapHelp. The Zh entry covers only
     * the story part, so the two languages differ in length.
     */
    public static final String[] EggSwapIntroText = {
        "Parents take turns caring for their baby. They must transfer the egg from one pouch to the other. Be very careful how you move your feet. One wrong move will break or freeze the egg! The goal of the Egg Swap game is to swap your egg with your partner without breaking it. You and your partner must lower your egg, then pick it up. During the EggSwap game, the balance bar shows the tilt angle of your egg. When the bar shows green, it means that your egg is well balanced. If the bar becomes orange, it means your egg is not balanced and is close to breaking. If the bar becomes red, then it means your egg has fallen over and cracked and that your chick is dead.",
        "\u7576 \u7236 \u6bcd \u7684 \u8981 \u8f2a \u6d41 \u7167 \u9867 \u5b69 \u5b50 , \u4ed6 \u5011 \u8981 \u5408 \u4f5c \u50b3 \u9001 \u4f01 \u9d5d \u86cb , \u52d5 \u4f5c \u5b9a \u8981 \u6eab \u67d4 \u517c \u7d30 \u81a9 , \u56e0 \u70ba \u4e00 \u5931 \u624b \u4fbf \u6703 \u6253 \u7834 \u6216 \u51cd \u58de \u86cb \u5152 \u3002"
    };

    /**
     * Differs from PickUpEggControlsText only in its opening clause, in each language. The control
     * instructions after it are shared wording.
     */
    public static final String[] LowerEggControlsText = {
        "Lower the egg. Move feet with LEFT and RIGHT. Switch feet with OK.",
        "\u8981 \u653e \u4e0b \u4f01 \u9d5d \u86cb , \u4ee5 \u5de6 \u548c \u53f3 \u63a7 \u5236 \u8173 \u90e8 \u52d5 \u4f5c \u3002 \u4ee5 OK \u8f49 \u63db \u5de6 \u53f3 \u8173 \u3002"
    };

    /**
     * Pick-up counterpart of LowerEggControlsText, with the same control sentences.
     */
    public static final String[] PickUpEggControlsText = {
        "Pick up the egg. Move feet with LEFT and RIGHT. Switch feet with OK.",
        "\u8981 \u62ff \u8d77 \u4f01 \u9d5d \u86cb , \u4ee5 \u5de6 \u548c \u53f3 \u63a7 \u5236 \u8173 \u90e8 \u52d5 \u4f5c \u3002 \u4ee5 OK \u8f49 \u63db \u5de6 \u53f3 \u8173 \u3002"
    };

    /**
     * Success message for the egg-swap stage. EggCrackedText and EggFrozeText are its failure
     * counterparts.
     */
    public static final String[] EggTransferSuccessText = {
        "Great! The egg transfer was successful!", "\u592a \u68d2 \u4e86 ! \u4f60 \u5006 \u6210 \u529f \u50b3 \u9001 \u4e86 \u4f01 \u9d5d \u86cb !"
    };
    public static final String[] EggCrackedText = {
        "You cracked the egg! You lose one life.", "\u4f60 \u6253 \u7834 \u4e86 \u86cb , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };
    /**
     * Worded differently from EggFrozeLifeLostText further down, and kept as a separate array.
     */
    public static final String[] EggFrozeText = {
        "Your egg froze! You lose one life.", "\u4f60 \u51cd \u58de \u4e86 \u86cb , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };

    public static final String[] LoadingTextB = {"Loading...", "\u8f09\u5165\u4e2d..."};
    
    /**
     * The English entry ends with the FeedFightHelp sentence.
     */
    public static final String[] FeedChickIntroText = {
        "To feed their chick, parents regurgitate food that they have stocked up in their bellies during their stay at the sea. Feed your chick with the food stored in your belly to make your chick big and strong! Use the Feed / Fight key to decide how to divide your time between either fighting off raptors or feeding your chick.",
        "\u4f01 \u9d5d \u7236 \u6bcd \u6703 \u5148 \u5c07 \u80c3 \u88e1 \u7684 \u98df \u7269 \u9032 \u884c \u53cd \u82bb , \u7136 \u5f8c \u5410 \u51fa \u4ee5 \u9935 \u98fc \u5b69 \u5b50 \u3002 \u9019 \u6a23 \u5c0f \u4f01 \u9d5d \u4fbf \u6703 \u6709 \u8db3 \u5920 \u71df \u990a \u767c \u80b2 \u9577 \u5927 , \u6210 \u70ba \u4e00 \u96bb \u5f37 \u58ef \u7684 \u5e1d \u738b \u4f01 \u9d5d !"
    };

    /**
     * The control line for the feeding stage: move with LEFT and RIGHT, act with OK.
     */
    public static final String[] FeedControlsText = {
        "Move with LEFT and RIGHT. Drop food with OK.",
        "\u4ee5 \u5de6 \u548c \u53f3 \u79fb \u52d5 \u8eab \u9ad4 \u3002 \u4ee5 OK \u5410 \u51fa \u98df \u7269 \u3002"
    };

    public static final String[] LoadingTextC = {"Loading...", "\u8f09\u5165\u4e2d..."};
    
    /**
     * Message shown when the chick reaches maturity in the feeding stage.
     */
    public static final String[] ChickMatureText = {
        "Wow, your chick has finally come of age! Congratulations!",
        "\u606d \u559c ! \u4f60 \u7684 \u5b69 \u5b50 \u5df2 \u5065 \u5eb7 \u6210 \u9577 !"
    };
    
    /**
     * The English entry ends with the FeedFightHelp sentence, as FeedChickIntroText does. The Zh
     * entry stops short of that sentence.
     */
    public static final String[] RaptorIntroText = {
        "As chicks mature, they venture away from the nest. Little do they know that vicious raptors fly above them ready to attack. Protect your chick by shooting down the raptors with the only ammunition you have... Use the Feed / Fight key to decide how to divide your time between either fighting off raptors or feeding your chick.",
        "\u5c0f \u4f01 \u9d5d \u7e3d \u559c \u6b61 \u5468 \u570d \u8d70 , \u4f46 \u537b \u4e0d \u77e5 \u9053 \u5916 \u9762 \u4e16 \u754c \u96aa \u60e1 \u3002 \u4f5c \u70ba \u7236 \u6bcd \u7684 \u4f60 \u7d55 \u5c0d \u6709 \u8cac \u4efb \u4fdd \u8b77 \u5b50 \u5973 , \u800c \u4f60 \u552f \u4e00 \u7684 \u6b66 \u5668 \u5c31 \u662f ..."
    };
    
    /**
     * Aim-and-shoot controls, using the same LEFT, RIGHT and OK keys as the other control texts.
     */
    public static final String[] FightControlsText = {
        "Aim with LEFT and RIGHT. Shoot with OK.", "\u4ee5 \u5de6 \u548c \u53f3 \u7784 \u6e96 \u3002 \u4ee5 OK \u767c \u5c04 \u3002"
    };

    public static final String[] LoadingTextD = {"Loading...", "\u8f09\u5165\u4e2d..."};

    /**
     * Both entries end with the text of HuddlePenguinTempHelp, so that help wording is kept in
     * three places.
     */
    public static final String[] HuddleIntroText = {
        "At minus 100 degrees with 100mph winds, the penguins must huddle together to stay warm. Your egg is safely tucked in your pouch. The temperature of each huddle is shown in its center. Stay in the warm huddles until your egg hatches and avoid the cold ones or your egg may freeze. During the HuddleUp game, the temperature of your penguin is displayed in a small blue box next to your penguin.",
        "\u5357 \u6975 \u6f2b \u5929 \u98a8 \u96f2 , \u4f01 \u9d5d \u5011 \u6709 \u6642 \u6703 \u64e0 \u4f5c \u4e00 \u5718 \u4ee5 \u4f5c \u4fdd \u6696 \u3002 \u4f60 \u8981 \u6642 \u523b \u7559 \u610f \u4e26 \u4fdd \u6301 \u9ad4 \u6eab , \u76f4 \u81f3 \u61f7 \u4e2d \u7684 \u5152 \u5973 \u5b75 \u5316 \u51fa \u4e16 , \u8a18 \u5f97 \u4e0d \u8981 \u51cd \u58de \u4ed6 \u5011 ! \u5728 \u548c \u6211 \u62b1 \u62b1 \u904a \u6232 \u4e2d , \u4f60 \u4f01  \u9d5d \u7684 \u9ad4 \u6eab \u986f \u793a \u5728 \u7260 \u8eab \u65c1 \u7684 \u85cd \u8272 \u5c0f \u683c \u4e0a \u3002"
    };
    
    /**
     * The red-circle marker mentioned here is the same one described in CrowdIdentifyHelp.
     */
    public static final String[] RedCircleText = {
        "You're the red circle. Press fire to jump to green circles and keep your egg warm.",
        "\u90a3 \u6709 \u7d05 \u5708 \u7684 \u4f01 \u9d5d \u4fbf \u662f \u4f60 , \u6309 \u53d6 \u6696 \u9375 \u8df3 \u9032 \u7da0 \u5708 \u4ee5 \u4fdd \u6301 \u81ea \u5df1 \u548c \u5b69 \u5b50 \u7684 \u9ad4 \u6eab \u3002"
    };
    
    /**
     * Warning text for the huddle stage, not a life-loss message.
     */
    public static final String[] ChickColdText = {
        "Your chick is getting very cold! Stay in warm huddles.",
        "\u4f60 \u7684 \u5b69 \u5b50 \u5feb \u8981 \u51cd \u50f5 \u4e86 , \u4f86 \u8df3 \u5165 \u7da0 \u5708 \u53d6 \u6696 \u5427 !"
    };

    public static final String[] LoadingTextE = {"Loading...", "\u8f09\u5165\u4e2d..."};

    /**
     * Both entries end with the text of CrowdIdentifyHelp.
     */
    public static final String[] RookeryIntroText = {
        "The rookery is a small sheltered area in the endless void of the Antarctic. Here the penguins sing, mate, and breed. Whenever you bump into another penguin, you'll have the chance to socialize. Have fun getting to know your colony! When your penguin is in a crowd, you can identify it by the red circle that is around it.",
        "\u5357 \u6975 \u9577 \u5e74 \u51b0 \u5929 \u96ea \u5730 , \u9019 \u4f01 \u9d5d \u5de2 \u7a74 \u6b63 \u597d \u7d66 \u7260 \u5011 \u4e00 \u500b \u5730 \u65b9 \u4eab \u53d7 \u751f \u6d3b , \u9592 \u6642 \u8ac7 \u5929 \u8aaa \u5730 , \u5531 \u5531 \u6b4c \u3002 \u5230 \u4e86 \u6c42 \u5076 \u5b63 \u7bc0 \u9019 \u88e1 \u66f4 \u71b1 \u9b27 \u5f97 \u5f88 , \u5feb \u4f86 \u5c0b \u8993 \u4f60 \u5fc3 \u76ee \u4e2d \u7684 \u738b \u5b50 / \u516c \u4e3b , \u4e26 \u8003 \u9a57 \u4e00 \u4e0b \u81ea \u5df1 \u7684 \u6c42 \u5076 \u6280 \u5006 ! \u5728 \u4f01 \u9d5d \u7fa4 \u4e2d \u4f60 \u53ef \u4ee5 \u7d05 \u5708 \u8b58 \u5225 \u5c6c \u65bc \u81ea \u5df1 \u7684 \u4e00 \u96bb \u3002"
    };

    public static final String[] FindMateText = {"Find yourself a mate!", "\u5feb \u5c0b \u8993 \u4f60 \u7684 \u4f34 \u4fb6 !"};
    /**
     * The question used when meeting another penguin. MeetSuccessText and MeetRejectedText are its
     * two outcomes.
     */
    public static final String[] MeetPenguinPrompt = {"Would you like to meet this penguin?",
        "\u6709 \u8208 \u8da3 \u8a8d \u8b58 \u9019 \u96bb \u4f01 \u9d5d \u55ce \uff1f"
    };
    /**
     * The English entry ends with "with" and a trailing space, leaving room for text to follow.
     * The second entry is a complete question on its own.
     */
    public static final String[] MatePromptText = {"Do you want to mate with ",
        "\u4f60 \u60f3 \u8ddf \u9019 \u4f01 \u9d5d \u4ea4 \u914d \u55ce \uff1f"
    };
    public static final String[] MeetSuccessText = {
        "Great! Now you are going to learn the voice signature of your new friend.",
        "\u592a \u597d \u4e86 ! \u4f60 \u5c07 \u6703 \u5b78 \u5230 \u670b \u53cb \u5011 \u7684 \u6c42 \u5076 \u53eb \u8072 \u3002"
    };
    public static final String[] MeetRejectedText = {
        "This penguin doesn't want to socialize with you. Sorry! Try someone else.",
        "\u7260 \u4f3c \u4e4e \u5c0d \u4f60 \u6c92 \u591a \u5927 \u8208 \u8da3 , \u53bb \u627e \u53e6 \u4e00 \u4f4d \u5427!"
    };
    /**
     * Final message of the rookery stage.
     */
    public static final String[] MarriageText = {
        "Congratulations on your marriage and the birth of your new egg! Keep it warm and safe. Good luck!",
        "\u606d \u559c \u4f60 \u7684 \u65b0 \u5a5a \u53ca \u65b0 \u751f \u5152 , \u795d \u4e00 \u5bb6 \u4f01 \u9d5d \u5e78 \u798f \u5feb \u6a02 \u3002"
    };

    public static final String[] LoadingTextF = {"Loading...", "\u8f09\u5165\u4e2d..."};
    
    /**
     * The Zh entry contains a double space after its third character. The two entries are free
     * translations of each other.
     */
    public static final String[] LongMarchIntroText = {
        "After fattening up in the sea the penguins must venture inland across the treacherous Antarctic landscape. Be prepared to face fierce predators and harsh weather! Get moving you have a long journey ahead of you!",
        "\u4f01 \u9d5d \u5728  \u6d77 \u88e1 \u5403 \u500b \u98fd \u4ee5 \u5f8c , \u9700 \u8981 \u63a2 \u7d22 \u5167 \u9678 \u7684 \u96aa \u5730 \u3002 \u8a18 \u7dca \u63d0 \u9632 \u6355 \u7375 \u8005 \u53ca \u60e1 \u52a3 \u7684 \u5929 \u6c23 ! \u8d77 \u7a0b \u5427 !"
    };

    /**
     * Matches SwimControlsText except for spacing in the Zh entry.
     */
    public static final String[] LongMarchSwimText = {
        "Swim with UP, LEFT, RIGHT and DOWN. Walk with LEFT and RIGHT. Jump with OK.",
        "\u4ee5 \u4e0a, \u5de6, \u53f3 \u548c \u4e0b \u63a7 \u5236 \u6e38 \u6cf3 \u3002 \u4ee5 \u5de6 \u548c \u53f3 \u8d70 \u8def \u3002 \u4ee5 OK \u8df3 \u8e8d \u3002"
    };

    /**
     * Predator life-loss text for the march. PredatorCaughtText is the sea-stage wording of the
     * same loss.
     */
    public static final String[] PredatorDinnerText = {
        "The predator just had you for dinner! Bon appetit! You lose one life.",
        "\u5662 ! \u4f60 \u4e0d \u5e78 \u88ab \u7375 \u4e2d , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };

    public static final String[] FrozeInCrackText = {
        "You just froze to death in the ice crack! Nature is cruel! You lose one life.",
        "\u5927 \u81ea \u7136 \u51b7 \u9177 \u7121 \u60c5 , \u4f60 \u5728 \u51b0 \u7e2b \u4e2d \u51cd \u50f5 \u4e86 ! \u4f60 \u5931 \u53bb \u4e00 \u689d \u547d !"
    };

    public static final String[] BlizzardBlewAwayText = {
        "The blizzard blew you away! What a pity! You lose one life.",
        "\u4f60 \u7d66 \u98a8 \u971c \u5439 \u8d70 \u4e86 ! \u4f60 \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };

    /**
     * Carries the same meaning as the TooSlowText pairs, in different words.
     */
    public static final String[] TimeUpText = {
        "Time's up! You've lost a life for being so slow!",
        "\u6642 \u9593 \u5230 ! \u4f60 \u884c \u52d5 \u592a \u6162 \u4e86 , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };

    public static final String[] LoadingTextG = {"Loading...", "\u8f09\u5165\u4e2d\u2026"};
    
    /**
     * The English entry ends with the ParentChickHelp sentence. The Zh entry does not include it.
     */
    public static final String[] ReturnToSeaText = {
        "It's time to go back to the sea with your chick. Be ready to face the fierce predators and harsh weather! Get moving, you have a long journey ahead of you! Use the Parent / Chick key to switch between the chick and the parent as you move on the Long March.",
        "\u662f \u6642 \u5019 \u5e36 \u4f60 \u7684 \u5b50 \u5973 \u56de \u5230 \u6d77 \u88e1 \u3002 \u524d \u8def \u5371 \u6a5f \u91cd \u91cd , \u8d95 \u7dca \u8d77 \u7a0b \u5427 !"
    };

    /**
     * The English entry embeds the texts of VoiceSignatureHelp and ReplayHelp. The Zh entry is a
     * single short sentence.
     */
    public static final String[] VoiceSignatureIntroText = {
        "Each penguin must memorize other penguins' voice signatures.  You can call other penguins at any time by playing their voice signature. Listen carefully when you hear the voice signature of others so that you'll be able to replay it exactly. Musical notes will appear on the screen when your penguin is calling a voice signature. Press the Replay key to replay the voice signature.",
        "\u5404 \u4f01 \u9d5d \u9700 \u8a18 \u4f4f \u5176 \u4ed6 \u4f01 \u9d5d \u6c42 \u5076 \u7684 \u53eb \u8072 , \u4e26 \u91cd \u53eb \u4e00 \u6b21 , \u8acb \u7d30 \u5fc3 \u8046 \u807d \u3002"
    };
    
    /**
     * Both entries name keys 0-9, as VoiceRetryText does, so a change to the key range means
     * editing both pairs.
     */
    public static final String[] VoiceKeysPrompt = {
        "Use keys 0-9 to play voices.", "\u6309 0-9 \u5b57 \u767c \u51fa \u8072 \u97ff \u3002"
    };
    
    /**
     * Correct-answer message, paired with VoiceRetryText for a wrong answer.
     */
    public static final String[] VoiceCorrectText = {
        "Great! You got the song right!",
        "\u592a \u597d \u4e86 ! \u4f60 \u9078 \u5c0d \u4e86 !"
    };
        
    public static final String[] VoiceRetryText = {
        "Listen more carefully this time. Replay the voice with keys 0-9.",
        "\u8acb \u518d \u7d30 \u5fc3 \u807d  \u4e00 \u6b21 , \u6309 0-9 \u5b57 \u9375 \u91cd \u64ad \u6c42 \u5076 \u7684 \u53eb \u8072 \u3002"
    };
    
    public static final String[] LoadingTextH = {"Loading...", "\u8f09\u5165\u4e2d\u2026"};

    /**
     * The texts from here to TooSlowLastLifeText are last-life variants of earlier life-loss
     * messages. For example, this one pairs with PredatorCaughtText and PredatorDinnerText.
     */
    public static final String[] PredatorLastLifeText = {
        "The predator took your last life.",
        "\u5662! \u4f60 \u4e0d \u5e78 \u88ab \u7375 \u4e2d , \u6700 \u5f8c \u4e00 \u689d \u547d \u4e5f \u4e1f \u4e86 !"
    };
    
    /**
     * Last-life variant of FrozeInCrackText.
     */
    public static final String[] FrozeLastLifeText = {
        "You froze to death and lost your last life.",
        "\u4f60 \u51cd \u50f5 \u4e86 , \u6700 \u5f8c \u4e00 \u689d \u547d \u4e5f \u4e1f \u4e86 !"
    };
    
    /**
     * Last-life variant of BlizzardBlewAwayText.
     */
    public static final String[] BlizzardLastLifeText = {
        "The blizzard swept your last life away.",
        "\u4f60 \u7d66 \u98a8 \u971c \u53d6 \u4e86 \u6700 \u5f8c \u4e00 \u689d \u547d \u3002"
    };
    
    /**
     * Last-life variant of the TooSlowText pairs.
     */
    public static final String[] TooSlowLastLifeText = {
        "You were TOO SLOW! This cost you the last life.",
        "\u4f60 \u884c \u52d5 \u592a \u6162 \u4e86 ! \u9023 \u50c5 \u6709 \u7684 \u6027 \u547d \u4e5f \u4fdd \u4e0d \u4f4f \u3002"
    };

    /**
     * Unlike the last-life texts around it, this one reports a single life lost.
     */
    public static final String[] EggFrozeLifeLostText = {
        "Your egg froze! This cost you one life.",
        "\u4f60 \u7684 \u86cb \u51cd \u50f5 \u4e86 , \u4e1f \u4e86 \u4e00 \u689d \u547d \u3002"
    };
    
    /**
     * Last-life text for a chick lost to cold.
     */
    public static final String[] ChickFrozeLastLifeText = {
        "Your chick froze to death! This cost you the last life.",
        "\u4f60 \u7684 \u5c0f \u4f01 \u9d5d \u51cd \u6b7b \u4e86 ! \u4f60 \u4e5f \u4e1f \u4e86 \u6700 \u5f8c \u4e00 \u689d \u547d !"
    };
    
    /**
     * The chick-loss texts from here to BlizzardChickText each report one life lost, mirroring the
     * parent-loss texts above.
     */
    public static final String[] RaptorAteChickText = {
        "A raptor ate your chick! You have to pay with one life.",
        "\u4f60 \u7684 \u5c0f \u4f01 \u9d5d \u7d66 \u5403 \u6389 ! \u4f60 \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };
    
    public static final String[] PredatorKilledChickText = {
        "A predator killed  your chick! This cost one of your lives.",
        "\u4f60 \u7684 \u5c0f \u4f01 \u9d5d \u7d66 \u6355 \u7375 \u8005 \u5bb0 \u4e86 ! \u4f60 \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };
    
    public static final String[] ChickFrozeCrackText = {
        "Your chick froze in an ice crack. This cost you one life.",
        "\u4f60 \u7684 \u5c0f \u4f01 \u9d5d \u5728 \u51b0 \u7e2b \u4e2d \u51cd \u50f5 \u4e86 ! \u4f60 \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };
    
    public static final String[] BlizzardChickText = {
        "The blizzard swept your chick away! This cost you one life.",
        "\u4f60 \u7684 \u5c0f \u4f01 \u9d5d \u7d66 \u98a8 \u971c \u5439 \u8d70 \u4e86 ! \u4f60 \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };

    /**
     * Per-level completion message. GameCompleteText is used for the end of the whole journey.
     */
    public static final String[] LevelClearedText = {
        "Congratulations! Your chick has gone to the sea! Proceed to the next level.",
        "\u606d \u559c ! \u4f60 \u7684 \u5c0f \u4f01 \u9d5d \u56de \u5230 \u6d77 \u88e1 ! \u5411 \u4e0b \u4e00 \u95dc \u9032 \u767c !"
    };

    public static final String[] GameCompleteText = {
        "Congratulations! You have made it to the end of your heroic journey. Long live the Emperor Penguins!",
        "\u606d \u559c ! \u4f60 \u5df2 \u5b8c \u6210 \u6b64 \u6b21 \u5275 \u8209 ! \u5e1d \u738b \u4f01 \u9d5d \u842c \u6b72 !"
    };
    
    public static final String[] CongratulationsLabel = {"Congratulations!", "\u606d\u559c!"};
    public static final String[] GameOverLabel = {"Game Over", "\u904a\u6232\u7d50\u675f"};
    
    public static final String[] TechnicalProblemText = {
            "Your handset is having technical problems. Please quit the game now and play again later.",
            "\u4f60 \u7684 \u96fb \u8a71 \u51fa \u73fe \u6280 \u8853 \u6545 \u969c \u3002 \u8acb \u96e2 \u958b \u904a \u6232 \u4e26 \u65bc \u7a0d \u5f8c \u6642 \u9593 \u518d \u8a66 \u3002"
    };
    
    /**
     * The limits stated here (six spaces, A-Z, 1-9 and space) are plain words in both entries. No
     * constant in this class supplies them.
     */
    public static final String[] NameInputHelp = {
        "Please input your name. You have 6 spaces and may use A-Z, 1-9 and space. Use the UP and DOWN keys to scroll through the letters. Use LEFT and RIGHT to move go back or move forward in your name. Press next to confirm your selection.",
        "\u8acb \u8f38 \u5165 \u4f54 \u4f4d 6 \u500b \u7a7a \u683c \u7684 \u7684 \u540d \u5b57 , \u53ef \u6309 A-Z, 1-9 \u53ca \u7a7a \u767d \u683c \u3002 \u6309 \u5de6 \u53f3 \u63a3 \u4f5c \u524d \u5f8c \u79fb \u52d5 \u3002 \u6309 '\u78ba \u5b9a' \u6838 \u5be6 \u4f60 \u7684 \u9078 \u64c7 \u3002"
    };

    /**
     * Same contents as TooSlowText, kept as a separate array.
     */
    public static final String[] TooSlowTextB = {
        "You must be faster! You lose one life for being a slowpoke!",
        "\u4f60 \u884c \u52d5 \u592a \u6162 \u4e86 , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };

    /**
     * Both entries tell the player to split time between fighting and feeding, the same choice
     * described in FeedFightHelp.
     */
    public static final String[] ChickHatchedText = {
        "Your chick hatched! Now divide time between fighting raptors and feeding chick.",
        "\u4f60 \u7684 \u5bf6 \u5bf6 \u51fa \u4e16 \u4e86 ! \u5feb \u5206 \u914d \u6642 \u9593 \u9935 \u98fc \u5c0f \u5b69 \u6216 \u64ca \u9000 \u6575 \u4eba \u5427 !"
    };

    /**
     * Same contents as TooSlowText, kept as a separate array.
     */
    public static final String[] TooSlowTextC = {
        "You must be faster! You lose one life for being a slowpoke!",
        "\u4f60 \u884c \u52d5 \u592a \u6162 \u4e86 , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };
    
    /**
     * Same contents as TooSlowText, kept as a separate array.
     */
    public static final String[] TooSlowTextD = {
        "You must be faster! You lose one life for being a slowpoke!",
        "\u4f60 \u884c \u52d5 \u592a \u6162 \u4e86 , \u4e1f \u4e86 \u4e00 \u689d \u547d !"
    };

    public static final String[] TrialVersionLabel = {"Trial Version", "\u8a66\u7248"};

    /**
     * The English entry quotes the UnlockLabel and TryLabel words, so renaming either button means
     * editing this text too.
     */
    public static final String[] TrialVersionText = {
        "This is a trial version. To unlock press 'Unlock'. For trial press 'Try'.",
        "\u9019 \u662f \u8a66 \u9a57 \u7248 \u672c \u3002 \u8981 \u958b \u5553 \u904a \u6232 , \u8acb \u6309 '\u958b \u9396' \u9375 \u3002 \u8981 \u5617 \u8a66 \u904a \u6232 , \u8acb \u6309 '\u5617 \u8a66' \u3002"
    };
    
    // Unused texts
    static {
        String[] invalidUnlockCodeText = {
            "Invalid unlock code. To unlock press 'Unlock'. For trial press 'Try'.",
            "\u958b \u9396 \u5bc6 \u78bc \u7121 \u6548 \u3002 \u8981 \u958b \u5553 \u904a \u6232 , \u8acb \u6309 '\u958b \u9396' \u9375 \u3002 \u8981 \u5617 \u8a66 \u904a \u6232 , \u8acb \u6309 '\u5617 \u8a66' \u3002"
        };
    }
    
    /**
     * Label paired with EnterCodeLabel on the unlock screen texts.
     */
    public static final String[] UnlockGameLabel = {"Unlock game", "\u958b\u5553\u904a\u6232"};
    
    public static final String[] PurchaseCodeText = {
        "To unlock game, purchase code at www.unlockstore.example.",
        "\u8981 \u958b \u5553 \u904a \u6232 , \u8acb \u5f80 www.unlockstore.example \u8cfc \u8cb7 \u5553 \u52d5 \u5bc6 \u78bc \u3002"
    };
    
    /**
     * The English entry begins with a space, and the Zh entry has no trailing colon, so the two
     * differ in punctuation.
     */
    public static final String[] EnterCodeLabel = {" Enter code:", "\u5553\u52d5\u5bc6\u78bc"};
    
    /**
     * The English entry names the Buy item of MainMenuItems in lower case and in quotes.
     */
    public static final String[] TrialThanksText = {
            "Thanks for playing V-Penguins (TM) Trial Version. This version can only be played a limited number of times. If you want to play the full version, please click \"buy\" and follow the instructions.",
            "\u591a \u8b1d \u4f7f \u7528 V-Penguins (TM) \u4e4b \u8a66 \u7528 \u7248 \u3002 \u8a66 \u7528 \u7248 \u53ea \u80fd \u4f5c \u6709 \u9650 \u5ea6 \u8a66 \u73a9 \u3002 \u5982 \u6b32 \u9ad4 \u9a57 \u904a \u6232 \u4e4b \u5b8c \u5168 \u7248 \u672c , \u8acb \u6309 \"\u8cfc \u8cb7\" \u4e26 \u6309 \u6307 \u793a \u9032 \u884c \u8cfc \u8cb7 \u3002"
    };
   
    // Unused texts
    static {
        String[] enjoyGameText = {
                "To enjoy, simply click 'YES' to accept game charge. You may refer to 3 Games for details.",
                "\u5982 \u6b32 \u4eab \u7528 \u6b64 \u904a \u6232 , \u5373 \u6309 \u662f \u78ba \u8a8d \u6536 \u8cbb \u3002 \u6709 \u95dc \u6536 \u8cbb , \u53ef \u56de \u5230 3 \u904a \u6232 \u5730 \u5e36 \u67e5 \u95b1 \u3002"
        };
        
        String[] confirmPaymentText = {
                "Please confirm that you want to pay the subscription fee now.",
                "\u8981 \u78ba \u5b9a \u4ed8 \u6b3e ?"
        };
        
        String[] subscriptionProgressText = {
                "Your subscription is in progress, please wait a moment ...",
                "\u904a \u6232 \u8a02 \u8cfc \u9032 \u884c \u4e2d , \u8acb \u7a0d \u5019 ..."
        };
        
        String[] subscriptionCompleteText = {
                "Subscription payment completed.",
                "\u4ed8 \u6b3e \u7a0b \u5e8f \u5b8c \u6210 \u3002"
        };
        
        String[] subscriptionFailedText = {
                "Your subscription payment failed. Please try again by selecting 'buy' from the main menu.",
                "\u8a02 \u8cfc \u5931 \u6557 , \u8acb \u5728 \u4e3b \u76ee \u9304 \u9078 \u64c7 '\u8cfc \u8cb7' , \u91cd \u65b0 \u8a02 \u8cfc \u904a \u6232 \u3002"
        };
    }

    /**
     * Sixteen help pairs in a fixed order, so HelpTextGroups[i][lang] selects help item i in one
     * language. For example, HelpTextGroups[11][0] is the English ClockHelp text and
     * HelpTextGroups[15][1] is the Zh ScoreHelp text. The outer array holds the same array objects
     * as the named fields, so editing an element through either path changes both. Inserting a
     * pair in the middle shifts every later position.
     */
    public static final String[][] HelpTextGroups = {
        LevelIconHelp, LivesIconHelp, FoodIconHelp, ChickWeightHelp,
        RaptorDangerHelp, EggTemperatureHelp, HuddleHelp, EggSwapHelp,
        VoiceSignatureHelp, CrowdIdentifyHelp, HuddlePenguinTempHelp,
        ClockHelp, FeedFightHelp, ParentChickHelp, ReplayHelp, ScoreHelp
    };
}
