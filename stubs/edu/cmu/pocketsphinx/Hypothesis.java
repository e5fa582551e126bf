// Stand-in for the offline speech recognizer's result: the words it heard.
package edu.cmu.pocketsphinx;

public class Hypothesis
{
    private final String words;

    public Hypothesis(String words)
    {
        this.words = words;
    }

    public String b()
    {
        return words;
    }
}
