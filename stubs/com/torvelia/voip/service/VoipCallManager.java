/*
 * Stand-in for the call manager of the VoIP service app (package com.torvelia.voip), which cannot
 * be had here. It answers IVoipCallManager as VoipInCallPresenter binds it.
 */
package com.torvelia.voip.service;

import com.torvelia.voip.call.IVoipCallManager;
import com.torvelia.voip.call.parcel.DialPlanMatchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoipCallManager extends IVoipCallManager.Stub {
    /** The last stream that updateVoipAudioStream was told, -1 before any. */
    public int audioStream = -1;
    /** How often silenceRinger was called. */
    public int silenceRingerCount;

    private final Map<Integer, List<String[]>> rules = new HashMap<>();

    /**
     * Adds a dial-plan rule to an account: a regular expression the whole number must match and a
     * replacement (with $1 and the like), or null to dial the number as it is.
     */
    public void addDialPlanRule(int accountIndex, String pattern, String replacement) {
        rules.computeIfAbsent(accountIndex, k -> new ArrayList<>()).add(new String[] {pattern, replacement});
    }

    @Override
    public void updateVoipAudioStream(int stream) {
        audioStream = stream;
    }

    @Override
    public void silenceRinger() {
        silenceRingerCount++;
    }

    /**
     * A trailing "T" marks the number as complete. Nothing dialled yet gives DIAL_TONE and a
     * leading '#' FIRST_POUND; a rule matching the whole number gives MATCHED with the number it
     * makes; a number that could still grow into a match gives MATCHING unless it is complete.
     */
    @Override
    public DialPlanMatchResult matchDialPlan(int accountIndex, String number, int matchType) {
        boolean complete = number.endsWith("T");
        String digits = complete ? number.substring(0, number.length() - 1) : number;
        if (digits.isEmpty()) {
            return new DialPlanMatchResult(DialPlanMatchResult.DIAL_TONE, digits);
        }
        if (digits.startsWith("#")) {
            return new DialPlanMatchResult(DialPlanMatchResult.FIRST_POUND, digits);
        }
        boolean couldGrow = false;
        for (String[] rule : rules.getOrDefault(accountIndex, new ArrayList<>())) {
            Matcher m = Pattern.compile(rule[0]).matcher(digits);
            if (m.matches()) {
                return new DialPlanMatchResult(DialPlanMatchResult.MATCHED,
                        rule[1] == null ? digits : m.replaceFirst(rule[1]));
            }
            couldGrow |= m.hitEnd();
        }
        if (couldGrow && !complete) {
            return new DialPlanMatchResult(DialPlanMatchResult.MATCHING, digits);
        }
        return new DialPlanMatchResult(DialPlanMatchResult.NOT_MATCH, "");
    }
}
