/*
 * Matches char arrays against wildcard patterns. In a pattern, '?' stands for one character, '*'
 * for any run, a '-' between digits for an inclusive numeric range, and a backslash escapes these
 * marks. toRegularMatchFinder turns a pattern into a Token array. match walks that array over the
 * source: it anchors literal runs at the start, hands each run between two '*' to the KMP-style
 * findingString, and checks the run after the last '*' backward from the end. Instances tokenize
 * once in the constructor and reuse the arrays, while the static methods re-tokenize on every
 * call. Comma-separated lists combine sub-patterns with OR or AND logic.
 */
package com.zaldeza.util;

import java.util.ArrayList;
import java.util.List;

public class StringMatch {

    /**
     * One pattern element. type is 'N' for a literal or one of the three marks. For literals,
     * rangeFrom holds the character, lower-cased when case is ignored. For ranges, rangeFrom and
     * rangeEnd hold the inclusive bounds with rangeFrom <= rangeEnd.
     */
    static class Token {
        static final char TYPE_MULTI_MARK = '*';

        static final char TYPE_SINGLE_MARK = '?';

        static final char TYPE_RANGE_MARK = 'R';

        char type = 'N';

        int rangeFrom;

        int rangeEnd;
    }

    /**
     * Holds one token array per sub-pattern. It stays null when the constructor got a null
     * pattern, which makes both matching methods return false.
     */
    private Token[][] matcher;

    private final boolean bMatchCase;

    /**
     * Only read by multiMatchingString; it stays false (AND) after the single-pattern constructor.
     */
    private boolean orLogic;

    /**
     * Tokenizes the whole pattern as a single sub-pattern, so matchingString and
     * multiMatchingString behave alike on such an instance.
     */
    public StringMatch(char[] lpszMatch, boolean bMatchCase) {
        if (lpszMatch != null) {
            matcher = new Token[1][0];
            matcher[0] = toRegularMatchFinder(lpszMatch, bMatchCase, lpszMatch.length, true);
        }
        this.bMatchCase = bMatchCase;
    }

    public StringMatch(char[] lpszMatchMulti, boolean orLogic, boolean bMatchCase) {
        if (lpszMatchMulti != null) {
            int j = 0;
            char[] szSubMatch = new char[lpszMatchMulti.length];
            List<Token[]> subTokens = new ArrayList<Token[]>();
            char c;
            // Runs to i == n so the segment after the last comma is flushed too. For example,
            // "a,b" yields two arrays, and a trailing comma yields an empty one that matches only
            // an empty source.
            for (int i = 0, n = lpszMatchMulti.length; i <= n; i++) {
                if ((i >= n || (c = lpszMatchMulti[i]) == ',')) {
                    // szSubMatch is reused across segments; passing j limits tokenizing to the
                    // current segment's characters.
                    subTokens.add(toRegularMatchFinder(szSubMatch, bMatchCase, j, true));
                    j = 0;
                } else if (j != 0 || c > ' ') {
                    szSubMatch[j++] = c;
                }
            }
            matcher = subTokens.toArray(new Token[subTokens.size()][0]);
        }
        this.bMatchCase = bMatchCase;
        this.orLogic = orLogic;
    }

    /**
     * Uses only the first sub-pattern, even when the object was built from a comma list.
     */
    public boolean matchingString(char[] lpszSour) {
        if (matcher == null || lpszSour == null) {
            return false;
        }
        return match(matcher[0], lpszSour, bMatchCase);
    }

    /**
     * In OR mode this returns at the first sub-pattern that matches; in AND mode it stops at the
     * first one that fails.
     */
    public boolean multiMatchingString(char[] lpszSour) {
        if (matcher == null || lpszSour == null) {
            return false;
        }
        int i = 0;
        boolean bIsMatch;
        if (orLogic) {
            bIsMatch = false;
            for (; i < matcher.length; i++) {
                bIsMatch = match(matcher[i], lpszSour, bMatchCase);
                if (bIsMatch) {
                    return bIsMatch;
                }
            }
            return bIsMatch;
        } else {
            bIsMatch = true;
            for (; i < matcher.length; i++) {
                bIsMatch = match(matcher[i], lpszSour, bMatchCase);
                if (!bIsMatch) {
                    break;
                }
            }
            return bIsMatch;
        }
    }

    /**
     * 从nStart开始在源字符串中查找样式串（KMP算法），支持'?'和数字范围，不处理'*'
     * 未找到时返回-1
     */
    public static int findingString(char[] lpszSource, char[] lpszFind, int nStart, boolean bMatchCase) {
        if (lpszSource == null || lpszFind == null || nStart < 0) {
            return -1;
        }
        // toRegularMatchFinder lower-cases the pattern literals, so the source is lower-cased into
        // a copy to compare like with like, leaving the caller's array unchanged.
        if (!bMatchCase) {
            char[] szSource = new char[lpszSource.length];
            for (int i = 0; i < lpszSource.length; i++) {
                szSource[i] = Character.toLowerCase(lpszSource[i]);
            }
            lpszSource = szSource;
        }
        // processStarMark is false, so '*' is searched for as a literal character here.
        return findingString(lpszSource, toRegularMatchFinder(lpszFind, bMatchCase, lpszFind.length, false), nStart);
    }

    /**
     * Returns the source index where the token sequence first matches at or after nStart. A '?'
     * matches any one character and a literal its exact char. A range token matches the longest
     * run of digits whose value lies in its bounds.
     */
    private static int findingString(char[] lpszSour, Token[] lpszFind, int nStart) {
        int m = lpszSour.length;
        int n = lpszFind.length;

        // Counts one source character per token, so a pattern with more tokens than remaining
        // characters cannot match, though range tokens may consume more.
        if (nStart + n > m) {
            return -1;
        }

        if (n == 0) {
            return nStart;
        }

        // Builds the KMP failure table. A prefix token is treated as equal to the current one when
        // it is '?' or when both share rangeFrom.
        int[] next = new int[n];
        n--;
        int j = 0, k = -1;
        next[0] = -1;
        while (j < n) {
            Token oneToken;
            if (k == -1
                    || ((oneToken = lpszFind[k]).type == Token.TYPE_SINGLE_MARK || lpszFind[j].rangeFrom == oneToken.rangeFrom)) {
                next[++j] = ++k;
            } else {
                k = next[k];
            }
        }
        n++;
        j = 0;
        k = nStart;
        // skip counts the extra source characters consumed by range tokens beyond the one each
        // token is credited with, so the start index can be recovered.
        int skip = 0;
        while (k < m && j < n) {
            Token oneToken;
            if (j == -1 || ((oneToken = lpszFind[j]).type == Token.TYPE_SINGLE_MARK
                    || (oneToken.type != Token.TYPE_RANGE_MARK && lpszSour[k] == oneToken.rangeFrom))) {
                k++;
                j++;
            } else {
                if (oneToken.type != Token.TYPE_RANGE_MARK) {
                    // On a literal mismatch this falls back along the failure table. next[0] is
                    // -1, which on the next pass advances the source by one and restarts at token
                    // 0.
                    j = next[j];
                    skip = 0;
                } else {

                    // Reads the digit run at k as a decimal value, adding one to skip per digit.
                    int digit = 0, start = oneToken.rangeFrom, lastSourOffset = k;
                    char c;
                    while (k < m && Character.isDigit((c = lpszSour[k]))) {
                        digit = k > lastSourOffset ? (digit * 10) + (c - '0') : c - '0';
                        k++;
                        skip++;
                    }

                    // Fails when there are no digits or the value is out of bounds; the digits
                    // already read stay consumed.
                    if ((k == lastSourOffset) || (digit < start) || (digit > oneToken.rangeEnd)) {
                        j = next[j];
                        skip = 0;
                    } else {
                        j++;
                        // The range counts as one token, so one of its digits is taken back out of
                        // skip.
                        skip--;
                    }
                }
            }
        }
        // Example: source "x15y" with tokens [1-20, 'y']. 'x' fails the range, so j drops to -1
        // and k moves to 1. The digits "15" set skip to 2, then 1. 'y' matches and k ends at 4, so
        // the result is 4 - 2 - 1 = 1.
        return j >= n ? (k - n - skip) : -1;
    }

    /**
     * Converts the first len pattern characters into tokens, collapsing '*' runs and folding
     * "digits-digits" into one range token. An out-of-range len falls back to the whole array.
     */
    private static Token[] toRegularMatchFinder(char[] lpszMatch, boolean bMatchCase, int len, boolean processStarMark) {
        if (len < 0 || len > lpszMatch.length) {
            len = lpszMatch.length;
        }
        Token[] szMatcher = new Token[len];
        char c;
        int j = 0;
        for (int i = 0; i < len; ) {
            Token one = new Token();
            c = lpszMatch[i];
            // '*' is a wildcard only when processStarMark is set; otherwise it falls through to
            // the literal branch.
            if ((c == Token.TYPE_MULTI_MARK && processStarMark)) { // '*'
                one.type = Token.TYPE_MULTI_MARK;
                while (++i < len) {
                    //忽略重复的通配符
                    if (lpszMatch[i] != Token.TYPE_MULTI_MARK) {
                        break;
                    }
                }
                one.rangeFrom = c;
                // 判断数字之间是否有'-'，以进行数字范围界定
            } else if (c == '-'
                    && i > 0
                    && Character.isDigit(lpszMatch[i - 1])
                    && (i + 1 < len)
                    && Character.isDigit(lpszMatch[i + 1])) {
                one.type = Token.TYPE_RANGE_MARK;
                int j2 = i, range;
                // The digits before '-' were already emitted as literal tokens; this loop walks
                // back over them, nulls them and rebuilds their value. For "12-345k", '2' then '1'
                // are removed, rangeFrom becomes 2 + 10*1 = 12, the forward loop reads 345, and
                // 'k' follows as a literal.
                for (range = 0; j2 >= 1 && Character.isDigit(c = lpszMatch[j2 - 1]); j2--) {
                    szMatcher[--j] = null; //Clear Middle value
                    range += i > j2 ? (int) Math.pow(10, i - j2) * (c - '0') : c - '0';
                }

                one.rangeFrom = range;

                // Reads the digits after '-' and leaves i on the first non-digit.
                for (j2 = i++, range = 0; i < len && Character.isDigit(c = lpszMatch[i]); i++) {
                    range = (range != 0) ? (range * 10) + (c - '0') : c - '0';
                }

                one.rangeEnd = range;
                // Reversed bounds are swapped, so "9-3" means 3 to 9.
                if (one.rangeEnd < one.rangeFrom) {
                    range = one.rangeFrom;
                    one.rangeFrom = one.rangeEnd;
                    one.rangeEnd = range;
                }
            } else if (c == Token.TYPE_SINGLE_MARK) {//'?'
                one.type = Token.TYPE_SINGLE_MARK;
                one.rangeFrom = c;
                i++;
            } else {
                // A backslash is dropped only before '?', '-', a backslash, or '*' when stars are
                // special. Before anything else it stays a literal, and the next character becomes
                // its own token.
                if (++i < len && c == '\\') {
                    char nextChar = lpszMatch[i];
                    if ((nextChar == Token.TYPE_MULTI_MARK && processStarMark)
                            || nextChar == Token.TYPE_SINGLE_MARK || nextChar == '-' || nextChar == '\\') {
                        c = nextChar;
                        i++;
                    }
                }
                // Lower-casing the literal here pairs with the lower-cased source copies in match
                // and findingString.
                one.rangeFrom = bMatchCase ? c : Character.toLowerCase(c);
            }
            szMatcher[j++] = one;
        }
        // Ranges and collapsed stars give fewer tokens than characters, hence the trimmed copy.
        if (j < len) {
            Token[] szTrimmed = new Token[j];
            System.arraycopy(szMatcher, 0, szTrimmed, 0, j);
            szMatcher = szTrimmed;
        }
        return szMatcher;
    }

    /**
     * lpszSour： 目标字符串
     * lpszMatch： 样式字符串 (字符串匹配模式类似<br>
     * <strong><code>"a","**a","a???b","1-3","2-4a"</code></strong><br>
     * '?' 表示任意字符<br>
     * '*' 表示个数不限的通配符<br>
     * 两个数字之间的'-' 表示数字范围<br>
     * <p/>
     * bMatchCase: true,大小写敏感,否则大小写不敏感.
     * <strong>例如:</strong><br>
     * <code>lpszSour="abcdg"</code>,<code>lpszMatch="a???g"</code><br>
     * 则函数返回<code>true</code>
     * <strong>例如:</strong><br>
     * <code>lpszSour="123k"</code>,<code>lpszMatch="12-345k"</code><br>
     * 则函数返回<code>true</code>
     * <strong>例如:</strong><br>
     * <code>lpszSour="12723k"</code>,<code>lpszMatch="12-345k"</code><br>
     * 则函数返回<code>false</code>
     */
    public static boolean matchingString(char[] lpszSour, char[] lpszMatch, boolean bMatchCase) {
        if (lpszMatch == null) {
            return false;
        }
        return matchingString(lpszSour, lpszMatch, lpszMatch.length, bMatchCase);
    }

    public static boolean matchingString(char[] lpszSour, char[] lpszMatch, int len, boolean bMatchCase) {
        // Unlike toRegularMatchFinder, a negative or too-large len returns false here rather than
        // falling back to the whole array.
        if (lpszSour == null || lpszMatch == null || len < 0 || len > lpszMatch.length) {
            return false;
        }
        // A zero length is an empty pattern, which matches only an empty source.
        if (len == 0) {
            return lpszSour.length == 0;
        }
        return match(toRegularMatchFinder(lpszMatch, bMatchCase, len, true), lpszSour, bMatchCase);
    }

    /**
     * Walks tokens and source together. Without a '*', the tokens must consume the whole source.
     */
    private static boolean match(Token[] szMatcher, char[] lpszSour, boolean bMatchCase) {
        char[] szSource;
        if (!bMatchCase) {
            //自动转换
            szSource = new char[lpszSour.length];
            for (int i = 0; i < lpszSour.length; i++) {
                szSource[i] = Character.toLowerCase(lpszSour[i]);
            }
        } else {
            szSource = lpszSour;
        }

        // An empty token array matches only an empty source.
        boolean bIsMatched = szMatcher.length > 0 || lpszSour.length == 0;

        if (!bIsMatched) {
            return bIsMatched;
        }

        Token oneToken;
        char t;
        int c;

        int nSourOffset = 0;
        for (int nMatchOffset = 0; nMatchOffset < szMatcher.length; ) {
            oneToken = szMatcher[nMatchOffset];
            t = oneToken.type;
            c = oneToken.rangeFrom;
            if (t == Token.TYPE_MULTI_MARK) {
                // A trailing '*' accepts whatever source remains.
                if (szMatcher.length == nMatchOffset + 1) {
                    bIsMatched = true;
                    break;
                } else {
                    int nSubOffset = nMatchOffset + 1;
                    while (nSubOffset < szMatcher.length && szMatcher[nSubOffset].type != Token.TYPE_MULTI_MARK) {
                        nSubOffset++;
                    }

                    // Each token up to the next '*' needs at least one character, so a shorter
                    // remainder fails early.
                    if (szSource.length - nSourOffset < nSubOffset - nMatchOffset - 1) {
                        bIsMatched = false;
                        break;
                    }

                    // With no later '*', the tail tokens are anchored at the source end and
                    // compared right to left.
                    if (nSubOffset == szMatcher.length) {

                        int nTempSourOffset = szSource.length - 1;

                        int digit, start, lastSourOffset;
                        for (nSubOffset--; (t = szMatcher[nSubOffset].type) != Token.TYPE_MULTI_MARK; nSubOffset--, nTempSourOffset--) {
                            c = szMatcher[nSubOffset].rangeFrom;
                            if (nTempSourOffset < 0) {
                                bIsMatched = false;
                                break;
                            }
                            if (t == Token.TYPE_SINGLE_MARK) {
                                continue;
                            }

                            if (t == Token.TYPE_RANGE_MARK) {
                                start = c;
                                digit = 0;
                                lastSourOffset = nTempSourOffset;
                                // Reads digits leftward, weighting each by 10 to its distance from
                                // the first digit read, so "215" gives 5 + 10*1 + 100*2 = 215.
                                for (; nTempSourOffset >= 0 && Character.isDigit((char) (c = szSource[nTempSourOffset])); nTempSourOffset--) {
                                    digit += (lastSourOffset > nTempSourOffset
                                            ? (int) Math.pow(10, (lastSourOffset - nTempSourOffset))
                                            * (c - '0')
                                            : c - '0');
                                }
                                if ((lastSourOffset == nTempSourOffset) || (digit < start) || (digit > szMatcher[nSubOffset].rangeEnd)) {
                                    bIsMatched = false;
                                    break;
                                } else {
                                    nTempSourOffset++; //Offset the decrement of the loop step
                                    continue;
                                }
                            }

                            if (c != szSource[nTempSourOffset]) {
                                bIsMatched = false;
                                break;
                            }
                        }
                        // The tail check decides the result, so the outer loop ends here whether
                        // it passed or failed.
                        break;
                    } else {
                        // The segment between this '*' and the next is located with findingString
                        // from the current offset, and its first hit is taken.
                        nSubOffset -= nMatchOffset;
                        Token[] szTempFinder = new Token[nSubOffset - 1];
                        System.arraycopy(szMatcher, nMatchOffset + 1, szTempFinder, 0, szTempFinder.length);
                        int nPos = findingString(szSource, szTempFinder, nSourOffset);
                        if (nPos != -1) {
                            nMatchOffset += nSubOffset;
                            // 数字范围可占多个字符，按实际匹配的字符数后移
                            nSourOffset = nPos;
                            // Each token advances one character, and range tokens also skip the
                            // digits that follow, leaving nSourOffset just past the segment.
                            for (int i = 0; i < szTempFinder.length; i++, nSourOffset++) {
                                while (szTempFinder[i].type == Token.TYPE_RANGE_MARK && nSourOffset + 1 < szSource.length
                                        && Character.isDigit(szSource[nSourOffset + 1])) {
                                    nSourOffset++;
                                }
                            }
                            continue;
                        } else {
                            bIsMatched = false;
                            break;
                        }
                    }
                }
            } else {
                if (t == Token.TYPE_SINGLE_MARK) {
                    if (nSourOffset == szSource.length) {
                        bIsMatched = false;
                        break;
                    }
                } else if (t == Token.TYPE_RANGE_MARK) {
                    int start = c, digit = 0, lastSourOffset = nSourOffset;
                    // Reads digits forward as a decimal value, ending on the first non-digit.
                    for (; nSourOffset < szSource.length && Character.isDigit((char) (c = szSource[nSourOffset])); nSourOffset++) {
                        digit = (nSourOffset > lastSourOffset) ? (digit * 10) + (c - '0') : c - '0';
                    }
                    if ((nSourOffset == lastSourOffset) || (digit < start) || (digit > oneToken.rangeEnd)) {
                        bIsMatched = false;
                        break;
                    } else {
                        nSourOffset--; //Prepare to do next match
                    }
                } else if (nSourOffset >= szSource.length || szSource[nSourOffset] != c) {
                    bIsMatched = false;
                    break;
                }
                // Advances after a token matched. If it was the last token and source characters
                // remain, the match fails because no '*' absorbs them.
                if (szMatcher.length > nMatchOffset + 1 || nSourOffset + 1 >= szSource.length) {
                    nMatchOffset++;
                    nSourOffset++;
                } else {
                    bIsMatched = false;
                    break;
                }
            }
        }
        return bIsMatched;
    }

    // multiple match string
    public static boolean multiMatching(char[] lpszSour, char[] lpszMatch, boolean orLogic, boolean bMatchCase) {
        if (lpszSour == null || lpszMatch == null) {
            return false;
        }
        char[] szSubMatch = new char[lpszMatch.length];
        boolean bIsMatch;
        char c;
        int j = 0, i = 0;
        if (orLogic) {
            bIsMatch = false;
            while (true) {
                if (i >= lpszMatch.length || (c = lpszMatch[i]) == ',') {
                    bIsMatch = matchingString(lpszSour, szSubMatch, j, bMatchCase);
                    if (bIsMatch) {
                        break;
                    }
                    j = 0;
                } else {
                    szSubMatch[j++] = c;
                }
                // Checked after the flush, so the segment after the last comma, taken at i ==
                // length, is matched before leaving.
                if (lpszMatch.length == i) {
                    break;
                }
                i++;
            }
        } else {
            bIsMatch = true;
            while (true) {
                if (i >= lpszMatch.length || (c = lpszMatch[i]) == ',') {
                    bIsMatch = matchingString(lpszSour, szSubMatch, j, bMatchCase);
                    if (!bIsMatch) {
                        break;
                    }
                    j = 0;
                } else {
                    szSubMatch[j++] = c;
                }
                if (lpszMatch.length == i) {
                    break;
                }
                i++;
            }
        }
        return bIsMatch;
    }
}
