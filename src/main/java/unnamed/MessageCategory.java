package unnamed;

/**
 * A category of push messages: its id and the string resource of its name.
 */
public class MessageCategory
{
    public final int id;
    public final int nameRes;

    public MessageCategory(int id, int nameRes)
    {
        this.id      = id;
        this.nameRes = nameRes;
    }
}
