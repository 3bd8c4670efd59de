/*
 * Runs StartScreen.launch as the start command does: no uri, storage granted, and a temporary
 * Movies folder holding one holiday.mp4. It then checks the printed view listing and that a
 * picture was written.
 */
package start;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startShowsTheTabsWithTheVideosOfTheMediaFolder() throws Exception {
        File media = folder.newFolder("Movies");
        // The 2048 bytes are zeros; only the file's name is checked in the listing.
        Files.write(new File(media, "holiday.mp4").toPath(), new byte[2048]);
        File png = new File(folder.getRoot(), "start.png");

        String screen = StartScreen.launch(null, media.getPath(), true, png.getPath());

        // The listing is the failure message, so a failed check prints what the screen showed.
        assertTrue(screen, screen.contains("#videosTab \"Videos\" (selected)"));
        assertTrue(screen, screen.contains("#foldersTab \"Folders\""));
        assertTrue(screen, screen.contains("holiday.mp4"));
        assertTrue(png.length() > 0);
    }
}
