package minecraft.mcpe.application;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Last screen: it tells that the world is installed and can be opened in the game.
 */
public class Main5Activity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);
    }

}
