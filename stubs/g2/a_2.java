// Stand-in for the offline speech recognizer's listener interface, as SpeechManager implements it.
package g2;

import edu.cmu.pocketsphinx.Hypothesis;

public interface a_2
{
    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    void onResult(Hypothesis hypothesis);

    void onError(Exception error);

    void onTimeout();
}
