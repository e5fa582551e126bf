// Stand-in for the offline speech recognizer, which also stands for the microphone: no device
// and no speech engine are here. hear(words) hands it what a speaker said; while a search is
// started its listeners are told of the speech and of the words heard so far.
package g2;

import edu.cmu.pocketsphinx.Hypothesis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class b_2
{
    private static b_2 microphone;

    private final List<a_2> listeners = new ArrayList<>();
    private String search;
    private String heard = "";

    b_2()
    {
        microphone = this;
    }

    /**
     * A speaker says words. They go unheard while no search is started.
     */
    public static void hear(String words)
    {
        b_2 recognizer = microphone;
        if (recognizer == null || recognizer.search == null)
        {
            return;
        }
        recognizer.heard = (recognizer.heard.isEmpty() ? "" : recognizer.heard + " ") + words;
        Hypothesis hypothesis = new Hypothesis(recognizer.heard);
        for (a_2 listener : new ArrayList<>(recognizer.listeners))
        {
            listener.onBeginningOfSpeech();
            listener.onEndOfSpeech();
            listener.onPartialResult(hypothesis);
        }
    }

    public void g(a_2 listener)
    {
        listeners.add(listener);
    }

    // No language model is read here.
    public void h(String name, File languageModel)
    {
    }

    /**
     * Starts listening with a search; while one is on, it keeps listening.
     */
    public void k(String name)
    {
        if (search == null)
        {
            search = name;
        }
    }

    /**
     * Stops listening and gives the final result.
     */
    public void l()
    {
        if (search == null)
        {
            return;
        }
        Hypothesis hypothesis = new Hypothesis(heard);
        i();
        for (a_2 listener : new ArrayList<>(listeners))
        {
            listener.onResult(hypothesis);
        }
    }

    /**
     * Stops listening without a result.
     */
    public void i()
    {
        search = null;
        heard = "";
    }

    public void j()
    {
        i();
        listeners.clear();
        if (microphone == this)
        {
            microphone = null;
        }
    }
}
