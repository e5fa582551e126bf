// Stand-in for the offline speech recognizer's setup. No speech engine runs here, so the model
// files it is given are not read.
package g2;

import java.io.File;

public class c_2
{
    public static c_2 a()
    {
        return new c_2();
    }

    public c_2 c(File acousticModel)
    {
        return this;
    }

    public c_2 d(File dictionary)
    {
        return this;
    }

    public c_2 e(File workFolder)
    {
        return this;
    }

    public b_2 b()
    {
        return new b_2();
    }
}
