// Stand-in for Nokia's sound API (com.nokia.mid.sound), which is the phone's
// sound device and is served by no registry. It keeps just the members
// SoundManager calls and counts the tunes played, so that a run shows them.
package com.nokia.mid.sound;

public class Sound {

    public static int played;   // tunes started on this device since it was made

    public byte[] data;
    public int type;
    public boolean playing;

    public Sound(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void play(int loop) {
        playing = true;
        played++;
    }

    public void stop() {
        playing = false;
    }
}
