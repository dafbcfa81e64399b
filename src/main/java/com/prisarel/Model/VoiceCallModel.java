/*
 * Holds a voice message's node, name and date as strings, each exposed through a getter and setter
 * with no checks.
 */
package com.prisarel.Model;

public class VoiceCallModel
{
    private String voiceNodedate,voiceNode,voiceNodeName;

    public String getVoiceNode() {
        return voiceNode;
    }

    public void setVoiceNode(String voiceNode) {
        this.voiceNode = voiceNode;
    }

    public String getVoiceNodedate() {
        return voiceNodedate;
    }

    public void setVoiceNodedate(String voiceNodedate) {
        this.voiceNodedate = voiceNodedate;
    }

    public String getVoiceNodeName() {
        return voiceNodeName;
    }

    public void setVoiceNodeName(String voiceNodeName) {
        this.voiceNodeName = voiceNodeName;
    }
}
