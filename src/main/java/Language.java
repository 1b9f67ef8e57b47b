public final class Language {
    private byte sourceIndex;
    private byte targetIndex;
    public int[] wordTags;
    private static final String[][] LANGUAGES = new String[][]{
        {"English", "engl"},
        {"German", "germ"},
        {"French", "fren"},
        {"Spanish", "span"},
        {"Russian", "russ"},
        {"Italian", "ital"},
        {"Dutch", "dutc"},
        {"Croatian", "croa"},
        {"Czech", "czec"},
        {"Estonian", "esto"},
        {"Greek", "gree"},
        {"Hungarian", "hung"},
        {"Latin", "lati"},
        {"Lithuanian", "lith"},
        {"Polish", "poli"},
        {"Portuguese", "port"},
        {"Romanian", "roma"},
        {"Serbian", "serb"},
        {"Slovenian", "slvn"},
        {"Swedish", "swed"},
        {"Turkish", "turk"},
        {"Ukrainian", "ukra"},
        {"Bulgarian", "bulg"},
        {"Danish", "dani"},
        {"Norwegian", "norw"},
        {"Catalan", "ctln"},
        {"Hebrew", "hebr"},
        {"Arabic", "arab"}
    };
    // Per language, pairs of inclusive character ranges (low, high) allowed in words.
    private static final char[][] ALPHABET_RANGES = new char[][]{
        {'A', 'Z', 'a', 'z', 'À', 'Å', 'Ç', 'Ö', 'Ù', 'Ý', 'à', 'å', 'ç', 'ö', 'ù', 'ý'},
        {'A', 'Z', 'a', 'z', '²', '³', '¹', '¹', 'À', 'À', 'Ä', 'Ä', 'Ö', 'Ö', 'Ü', 'Ü', 'ß',
        'à', 'ä', 'ä', 'ö', 'ö', 'ü', 'ü'},
        {
            'A', 'Z', 'a', 'z', 'À', 'À', 'Â', 'Â', 'Ç', 'Ë', 'Î', 'Ï', 'Ô', 'Ô', 'Ù', 'Ù', 'Û', 'Ü',
            'à', 'à', 'â', 'â', 'ç', 'ë', 'î', 'ï', 'ô', 'ô', 'ù', 'ù', 'û', 'ü', 'Œ', 'œ'
        },
        {'A', 'Z', 'a', 'z', 'Á', 'Á', 'É', 'É', 'Í', 'Í', 'Ñ', 'Ñ',
        'Ó', 'Ó', 'Ú', 'Ú', 'Ü', 'Ü', 'á', 'á', 'é', 'é', 'í', 'í', 'ñ',
        'ñ', 'ó', 'ó', 'ú', 'ú', 'ü', 'ü'},
        {'Ё', 'Ё', 'А', 'я', 'ё', 'ё'},
        {'A', 'Z', 'a', 'z', 'À', 'À', 'È', 'É', 'Ì', 'Î', 'Ò', 'Ó',
        'Ù', 'Ú', 'à', 'à', 'è', 'é', 'ì', 'î', 'ò', 'ó', 'ù', 'ú'
        },
        {'A', 'Z', 'a', 'z', 'À', 'Â', 'Ä', 'Ä', 'È', 'Ï', 'Ñ', 'Ô',
        'Ö', 'Ö', 'Ù', 'Ü', 'à', 'â', 'ä', 'ä', 'è', 'ï', 'ñ', 'ô', 'ö', 'ö', 'ù', 'ü'
        },
        {'0', '9', 'A', 'Z', 'a', 'z', 'Ć', 'ć', 'Č', 'č', 'Đ', 'đ', 'Š',
        'š', 'Ž', 'ž'},
        {'A', 'Z', 'a', 'z', 'Á', 'Á', 'É', 'É', 'Í', 'Í', 'Ó', 'Ó', 'Ú', 'Ú', 'Ý', 'Ý',
        'á', 'á', 'é', 'é', 'í', 'í', 'ó', 'ó', 'ú', 'ú', 'ý', 'ý',
        'ą', 'ą', 'Č', 'ď', 'Ě', 'ě', 'ł', 'ł', 'Ň', 'ň', 'Ř', 'ř', 'Š',
        'š', 'Ť', 'ť', 'Ů', 'ů', 'Ž', 'ž', '˛', '˛'},
        {'A', 'Z', 'a', 'z', 'Ä', 'Ä', 'Õ', 'Ö', 'Ü', 'Ü', 'ä', 'ä', 'õ', 'ö', 'ü', 'ü',
        'Š', 'š', 'Ž', 'ž'},
        {'A', 'Z', 'a', 'z', 'Ά', 'Ά', 'Έ', 'Ί', 'Ό', 'Ό', 'Ύ', 'Ρ', 'Σ', 'ώ'},
        {'A', 'Z', 'a', 'z', 'Á', 'Á', 'É', 'É', 'Í', 'Í', 'Ó', 'Ó', 'Ö', 'Ö',
         'Ú', 'Ú', 'Ü', 'Ü', 'á', 'á', 'é', 'é', 'í', 'í', 'ó', 'ó', 'ö', 'ö', 'ú', 'ú', 'ü', 'ü', 'ď', 'ď', 'Ő', 'ő', '\u0171', '\u0171'
        },
        {'A', 'Z', 'a', 'z'},
        {'A', 'Z', 'a', 'z', 'Ą', 'ą', 'Č', 'č', 'Ė', 'ę', 'Į', 'į',
        'Š', 'š', 'Ū', 'ū', 'Ų', 'ų', 'Ž', 'ž'},
        {'A', 'Z', 'a', 'z', 'Ó', 'Ó', 'ó', 'ó', 'Ą', 'ć', 'Ę', 'ę',
        'Ł', 'ń', 'Ś', 'ś', 'Ź', 'ż'},
        {'A', 'Z', 'a', 'z', 'À', 'Ã', 'É', 'Ê', 'Í', 'Í', 'Ò', 'Ö',
        'Ú', 'Ú', 'Ü', 'Ü', 'à', 'ã', 'é', 'ê', 'í', 'í', 'ò', 'õ',
        'ú', 'ú', 'ü', 'ü'},
        {'A', 'Z', 'a', 'z', 'Â', 'Â', 'Î', 'Î', 'â', 'â', 'î', 'î', 'Ă', 'ă', 'Ş', 'ş','Ţ', 'ţ'},
        {'A', 'Z', 'a', 'z', 'Ć','ć','Č','č','Đ','đ', 'Š','š','Ž','ž'},
        {'A', 'Z', 'a', 'z', 'Č','č','đ','đ','Š','š','Ž','ž'},
        {'A', 'Z', 'a', 'z', '²','³','¹','¹','Ä','Å','Ö','Ö','ä','å','ö','ö'},
        {'A', 'Z', 'a', 'z', 'Ç','Ç','Ö','Ö','Ü','Ü','ç','ç','ö','ö','ü','ü','Ğ','ğ','İ','ı','Ş','ş'},
        {'Є','Є','І','Ї','А','я','ё','ё','є','є','і','ї','Ґ','ґ'},
        {'А','я'},
        {'A', 'Z', 'a', 'z', 'Å','Æ','Ø','Ø','å','æ','ø','ø'},
        {'A', 'Z', 'a', 'z', 'Å','Æ','Ø','Ø','å','æ','ø','ø'},
        {'A', 'Z', 'a', 'z',
         'À', 'Á', 'Ç', 'É', 'Í', 'Í', 'Ï', 'Ï', 'Ò', 'Ó', 'Ú', 'Ú', 'Ü', 'Ü', 'à', 'á', 'ç',
         'é', 'í', 'í', 'ï', 'ï', 'ò', 'ó', 'ú', 'ú', 'ü', 'ü'
        },
        {'א', 'ת'},
        {
         'ء', 'أ', 'إ', 'إ', 'ا', 'غ', 'ف', 'ي', 'پ', 'پ', 'چ', 'چ', 'ژ', 'ژ', 'گ', 'گ'
        }
    };
    // Ranges of punctuation and symbols accepted for every language.
    private static final char[] SYMBOL_RANGES = new char[]{'\u0000', '@', '[', '`', '{', '¿'};

    public Language(String codePair) {
        this.setCodes(codePair.substring(0, 4), codePair.substring(5));
    }

    public Language(String sourceCode, String targetCode) {
        this.setCodes(sourceCode, targetCode);
    }

    public final void setCodes(String sourceCode, String targetCode) {
        this.sourceIndex = -1;
        this.targetIndex = -1;

        for (byte index = 0; index < LANGUAGES.length && (this.sourceIndex == -1 || this.targetIndex == -1); ++index) {
            if (LANGUAGES[index][1].equals(sourceCode)) {
                this.sourceIndex = index;
            }

            if (LANGUAGES[index][1].equals(targetCode)) {
                this.targetIndex = index;
            }
        }
    }

    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (!(other instanceof Language)) {
            return false;
        } else {
            Language language = (Language) other;
            return this.sourceIndex == language.sourceIndex && this.targetIndex == language.targetIndex;
        }
    }

    public final String getCodePair() {
        return (new StringBuffer()).append(LANGUAGES[this.sourceIndex][1]).append("-").append(LANGUAGES[this.targetIndex][1]).toString();
    }

    private static String codeAt(int index) {
        return LANGUAGES[index][1];
    }

    public final String getShortCodePair() {
        return (new StringBuffer()).append(LANGUAGES[this.sourceIndex][0].substring(0, 2)).append("-").append(LANGUAGES[this.targetIndex][0].substring(0, 2)).toString();
    }

    public final String getSourceCode() {
        return codeAt(this.sourceIndex);
    }

    public final String getTargetCode() {
        return codeAt(this.targetIndex);
    }

    public final boolean isValidSource(String word) {
        return isValidFor(word, this.sourceIndex);
    }

    public final boolean isValidTarget(String word) {
        return isValidFor(word, this.targetIndex);
    }

    private static boolean isValidFor(String word, byte langIndex) {
        boolean valid = true;

        for (int idx = 0; idx < word.length() && valid; ++idx) {
            char ch = word.charAt(idx);
            valid = false;

            byte range;
            for (range = 0; range < ALPHABET_RANGES[langIndex].length && !valid; range += 2) {
                char lo = ALPHABET_RANGES[langIndex][range];
                char hi = ALPHABET_RANGES[langIndex][range + 1];
                if (ch >= lo && ch <= hi) {
                    valid = true;
                }
            }

            for (range = 0; range < SYMBOL_RANGES.length && !valid; range += 2) {
                char lo = SYMBOL_RANGES[range];
                char hi = SYMBOL_RANGES[range + 1];
                if (ch >= lo && ch <= hi) {
                    valid = true;
                }
            }
        }

        return valid;
    }

    public final Language reverse() {
        return new Language(this.getTargetCode(), this.getSourceCode());
    }

    public static final String getLocalizedName(String code) {
        byte found = -1;

        for (byte index = 0; index < LANGUAGES.length && found == -1; ++index) {
            if (LANGUAGES[index][1].equals(code)) {
                found = index;
            }
        }

        return Strings.lookup((new StringBuffer()).append("shdd.lang.").append(LANGUAGES[found][0]).toString());
    }
}
