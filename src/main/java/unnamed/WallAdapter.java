/*
 * Renders wall posts in a RecyclerView as styled cards, with an optional footer row after the last
 * post, and exposes a Filter over them. The adapter keeps the list it was given and a separate
 * displayed list. The public replace, append and clear methods change only the displayed list,
 * then trigger a full rebind. Binding a card first resets its recycled views to a neutral state.
 * It then branches on the post's CardType string to fill text, pick icons, show containers and
 * tint borders through a shared color helper. Clickable views carry their row position as a tag,
 * and the view holder passes each click with that position to the WallActionListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;
import com.valtaren.model.sync.ExamSubjectResult;
import com.valtaren.model.wall.ExamInfo;
import com.valtaren.model.wall.OtherSkillGrade;
import com.valtaren.model.wall.WallPost;
import com.valtaren.view.ProductsansTextView;
import com.voicegateway.pozo.holycross.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements Filterable by handing out one WallFilter built around this adapter. View type 1 is
 * the footer row and 2 is a post card.
 */
public class WallAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * The list passed to the constructor, kept by reference rather than copied. This class only
     * reads it, and getAllPosts returns the same object.
     */
    private final ArrayList<WallPost> allPosts;
    /**
     * Rows actually shown. Positions handed to bindWallPost, populateExamSubjects and
     * populateSkillGrades index into this list, so it has to be changed through the methods here
     * that call notifyDataSetChanged.
     */
    private final ArrayList<WallPost> filteredPosts;
    private final Context context;
    private final WallActionListener listener;
    /**
     * When true, one extra row of view type 1 sits at index filteredPosts.size(), just after the
     * last post.
     */
    private boolean showFooter = false;
    /**
     * Handed to each searchable text view on every card bind. It stays null until setSearchQuery
     * is called.
     */
    private String searchQuery;
    /**
     * Read only by the Gallery branch, together with showComments, to decide which like and
     * comment controls appear on gallery cards.
     */
    private boolean showLikes = false;
    private boolean showComments = false;
    /**
     * Created once in the constructor, so getFilter returns the same instance on each call.
     */
    private WallFilter filter;

    /**
     * The displayed list starts as a separate ArrayList holding the same post objects. Clearing or
     * replacing it leaves allPosts' contents in place. Edits made to a post object during binding
     * are still seen through both lists, because the objects are shared.
     */
    public WallAdapter(Context context, ArrayList<WallPost> posts, WallActionListener listener) {
        this.allPosts = posts;
        this.filteredPosts = new ArrayList<>();
        filteredPosts.addAll(allPosts);
        this.context = context;
        this.listener = listener;
        filter = new WallFilter(this);
    }


    /**
     * Delegates to buildViewHolder. The returned FooterViewHolder may be a CardViewHolder, and
     * RecyclerView only needs the base ViewHolder type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * View type 1 yields a bare footer holder. Any other value, including the 2 from
     * getItemViewType, inflates the card layout. Inflating with attachToRoot false lets
     * RecyclerView attach the row itself, while the parent's layout params are still applied to
     * the new view.
     */
    public FooterViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wall_footer_item, parent, false);
            return new FooterViewHolder(view) ;
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_wall, parent, false);

        return new CardViewHolder(view, listener);
    }



    /**
     * The cast holds for both holder kinds because CardViewHolder extends FooterViewHolder. Footer
     * rows therefore pass through here and are ignored by bindWallPost.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWallPost((FooterViewHolder) holder, position);
    }

    /**
     * Footer holders fail the instanceof test and get no binding. This also keeps the footer
     * position, which equals filteredPosts.size(), from ever reaching filteredPosts.get. For a
     * card, the common fields are set first and the CardType branch then overrides whatever it
     * needs.
     */
    public void bindWallPost(FooterViewHolder holder, int position) {

        if (holder instanceof CardViewHolder) {
            // Pixel sizes for 8dp and 1dp, truncated to int. At a density of 2.5, 8dp gives 20
            // pixels and 1dp gives 2, since 2.5 is truncated.
            int padding = (int) AppUtils.dpToPx(8, context.getResources());
            int oneDp = (int) AppUtils.dpToPx(1, context.getResources());

            CardViewHolder vh = (CardViewHolder) holder;
            WallPost wallPost = filteredPosts.get(position);

            // Holders are recycled across card types. Optional parts are hidden, and changed
            // labels, tags and line limits are restored, before the branches below turn on what
            // their type needs. Moving this call after the branches would wipe out their settings.
            resetCardState(vh, position);

            // A shared Volley loader from the provider. It is used for the advertisement logo and
            // image and for the gallery fallback image.
            ImageLoader imageLoader = ImageLoaderProvider.getInstance(context).getImageLoader();

            // The unread dot follows Message_IsRead. The Advertisement branch hides it again
            // whatever this sets.
            if  (!wallPost.Message_IsRead) {
                    vh.readDotImage.setVisibility(View.VISIBLE);
                }
                else {
                    vh.readDotImage.setVisibility(View.GONE);
                }

            // Replaces a null or literal "null" sender name with an empty string on the post
            // object itself. Later binds of the same post therefore see the empty value directly.
            if (wallPost.E_EmpName == null || wallPost.E_EmpName.equalsIgnoreCase("null")) {
                wallPost.E_EmpName = "";
            }

            // Default icon padding of 8dp with no image. Each branch then picks its own icon, and
            // a few change the padding.
            vh.iconImage.setPadding(padding, padding, padding, padding);
            vh.iconImage.setImageResource(0);
            vh.titleText.setText(wallPost.Message_Title);
            // Default count label built from messageCount, for example 3 yields "3 Attachments".
            // Branches that use the attachment container for something else replace this text.
            vh.attachmentCountText.setText(wallPost.messageCount + " Attachments");

            int maxLength = 200;
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxLength);

            // The four spellings of the HTML line break become plain newlines, because the text is
            // set as plain text rather than parsed as HTML. None of the patterns contains a regex
            // metacharacter, so replaceAll matches each one literally.
            if (wallPost.Message_Body != null && !wallPost.Message_Body.equalsIgnoreCase("null")) {
                String detailText = wallPost.Message_Body;
                detailText = detailText.replaceAll("<br>", "\n");
                detailText = detailText.replaceAll("<br />", "\n");
                detailText = detailText.replaceAll("<br/ >", "\n");
                detailText = detailText.replaceAll("<br/>", "\n");

                vh.detailText.setText(detailText);
                // Sets the text again and schedules the cut to the three lines allowed by
                // resetCardState; see setTruncatedText.
                setTruncatedText(detailText, vh.detailText);

            }

            else {
                // A missing body, or the literal string "null", shows as empty text.
                vh.detailText.setText("");
            }

            // Default action label taken from resources. Most branches overwrite it with their own
            // action.
            vh.replyText.setText(R.string.reply);
            vh.postedByText.setText(wallPost.E_EmpName);

            // CardType is compared case-insensitively against a fixed set of names in order. A
            // post whose type matches none of them keeps only the common fields set above, and the
            // containers hidden by resetCardState stay hidden.
            if (wallPost.CardType.equalsIgnoreCase("Advertisement")) {
                vh.advtImage.setImageResource(0);
                vh.readDotImage.setVisibility(View.GONE);
                vh.viewMoreText.setVisibility(View.GONE);
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);
                vh.advtImage.setVisibility(View.VISIBLE);


                // With no attachments the reply container is used. Otherwise the action moves to
                // the update container next to the attachment count.
                if (wallPost.messageCount == 0) {
                    vh.replyContainer.setVisibility(View.VISIBLE);
                    vh.replyImage.setImageResource(R.drawable.ic_view);
                    vh.replyText.setText("Know More");
                }
                else {
                    vh.updateContainer.setVisibility(View.VISIBLE);
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                    vh.updateImage.setImageResource(R.drawable.ic_view);
                    vh.updateText.setText("Know More");
                }

                vh.postedByText.setText(wallPost.SchoolName);

                // The advertisement body is converted again and set without setTruncatedText. It
                // keeps all its lines once the line limit is lifted below. Message_Body has to be
                // non-null for this card type.
                String detailText = wallPost.Message_Body;
                detailText = detailText.replaceAll("<br>", "\n");
                detailText = detailText.replaceAll("<br />", "\n");
                detailText = detailText.replaceAll("<br/ >", "\n");
                detailText = detailText.replaceAll("<br/>", "\n");
                vh.detailText.setText(detailText);

                if (wallPost.SchoolLogo != null && wallPost.SchoolLogo.length() > 0) {
                    String image = wallPost.SchoolLogo;

                    if (image.toLowerCase().contains("sdcard") || image.contains("Download")) {
                        image = "file://" + image;
                    }
                    vh.iconImage.setPadding(oneDp, oneDp, oneDp, oneDp);
                    // The two zero resource ids mean no placeholder image while loading and no
                    // error image on failure.
                    imageLoader.get(image, ImageLoader.getImageListener(vh.iconImage, 0, 0));
                }

                // For this card type, MessageColor carries the advertisement image path or URL. It
                // is loaded into advtImage with the same local-path rule used for the logo.
                if (wallPost.MessageColor != null && wallPost.MessageColor.length() > 0) {
                    String image = wallPost.MessageColor;

                    if (image.toLowerCase().contains("sdcard") || image.contains("Download")) {
                        image = "file://" + image;
                    }
                    imageLoader.get(image, ImageLoader.getImageListener(vh.advtImage, 0, 0));
                }

                // Advertisements show no posting date.
                vh.postDateText.setText("");

                // Marks the post as seen the first time it is bound. isDeletedEvent is set to "1"
                // on the shared post object and the listener is told, so later binds of the same
                // post skip the callback.
                if (wallPost.isDeletedEvent == null || !wallPost.isDeletedEvent.equals("1")) {
                    wallPost.isDeletedEvent = "1";
                    listener.onPostUpdated(0, wallPost);
                }

                // Switches the title from end-ellipsis to a scrolling marquee. The marquee only
                // runs once the view is selected, which startMarquee does on a later message-loop
                // turn.
                vh.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                startMarquee(vh.titleText);
                // Lifts resetCardState's three-line cap so the whole advertisement text can show.
                vh.detailText.setMaxLines(Integer.MAX_VALUE);

                // Replaces any length filter on the detail view with one of Integer.MAX_VALUE, so
                // the full body is not cut by length.
                fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(Integer.MAX_VALUE);
                vh.detailText.setFilters(fArray);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_advt));
            }
            else if (wallPost.CardType.equalsIgnoreCase("StudentMigration")) {
                // Date and time come as two fields, joined with one space before formatSmartDate
                // applies the given pattern.
                String date = wallPost.CreateDate + " " + wallPost.CreateTime;
                date = DateUtils.formatSmartDate("EEE dd MMM yyyy h:mm a", date);

                // A Message_Type of "TC", in any case, picks one icon. Any other type gets the
                // migration icon.
                if (wallPost.Message_Type.equalsIgnoreCase("TC")) {
                    vh.iconImage.setImageResource(R.drawable.ic_tc_white);
                }
                else {
                    vh.iconImage.setImageResource(R.drawable.ic_migration_white);
                }

                vh.postedByText.setText(wallPost.E_EmpName);
                vh.postDateText.setText(date);

                String detailText = wallPost.Message_Body;
                detailText = detailText.replaceAll("<br>", "\n");
                detailText = detailText.replaceAll("<br />", "\n");
                detailText = detailText.replaceAll("<br/ >", "\n");
                detailText = detailText.replaceAll("<br/>", "\n");
                vh.detailText.setText(detailText);

                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_migration));
            }
            else if (wallPost.CardType.equalsIgnoreCase("Fee")) {
                vh.feeReminderText.setVisibility(View.VISIBLE);
                vh.feeContainer.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);
                vh.cancelImage.setVisibility(View.INVISIBLE);

                // Fee cards reuse post fields. MessageColor holds the due date in dd.MM.yyyy,
                // isDeletedEvent holds the status word, MessageCreatedOn the post time and
                // CreateTime the amount.
                String feeDueDate = wallPost.MessageColor;
                feeDueDate = DateUtils.reformatDate("dd.MM.yyyy", "EEE, dd MMM yy", feeDueDate);
                String status = wallPost.isDeletedEvent;
                String date = wallPost.MessageCreatedOn;
                date = DateUtils.formatSmartDate("EEE dd MMM yyyy h:mm a", date);

                // Status color: the five closed states listed stay red and also reveal the status
                // message line. "Due" turns blue, "Paid" turns green, and any other open status
                // stays red without the message line.
                String color = "#FF0000";

                if (!wallPost.isDeletedEvent.equalsIgnoreCase("Cancelled") &&
                        !wallPost.isDeletedEvent.equalsIgnoreCase("Expired") &&
                        !wallPost.isDeletedEvent.equalsIgnoreCase("Deleted") &&
                        !wallPost.isDeletedEvent.equalsIgnoreCase("Canceled") &&
                        !wallPost.isDeletedEvent.equalsIgnoreCase("Deactivated")) {

                    if (wallPost.isDeletedEvent.equalsIgnoreCase("Due")) {
                        color = "#0000FF";
                    }
                    else if (wallPost.isDeletedEvent.equalsIgnoreCase("Paid")) {
                        color = "#00FF00";
                    }
                }
                else {
                    color = "#FF0000";
                    vh.feeStatusMsgText.setVisibility(View.VISIBLE);
                }

                // The status is wrapped in a font tag and parsed by Html.fromHtml. Newlines become
                // <br/> first, because HTML parsing drops raw line breaks. Example: "Due" becomes
                // <font color = "#0000FF">Due</font>.
                status = "<font color = \"" + color + "\">" + status + "</font>";
                status = status.replaceAll("\\n", "<br/>");
                vh.feeStatusText.setText(Html.fromHtml(status));

                DecimalFormat myFormatter;
                // With several grouping separators, DecimalFormat uses the last interval, so
                // digits are grouped in threes: 1234567.5 formats as "1,234,567.50". The pattern
                // has no 0 before the point, so an amount of 0 formats as ".00".
                myFormatter = new DecimalFormat("##,##,##,###.00");
                // CreateTime has to parse as a double, or parseDouble throws NumberFormatException
                // and the bind stops.
                vh.feeAmountText.setText(myFormatter.format(Double.parseDouble(wallPost.CreateTime)) + " (+convenience fee)");
                vh.feeDueDateText.setText(feeDueDate);
                vh.postDateText.setText(date);

                // Only a due fee offers payment. Every other status gets the plain view action and
                // icon.
                if (wallPost.isDeletedEvent.equalsIgnoreCase("Due")) {
                    vh.replyText.setText("Pay Now");
                    vh.replyImage.setImageResource(R.drawable.ic_pay_now);
                }
                else {
                    vh.replyImage.setImageResource(R.drawable.ic_view);
                    vh.replyText.setText("View");
                }
                vh.iconImage.setImageResource(R.drawable.ic_fees_white);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_fee));


                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);

            }
            else if (wallPost.CardType.equalsIgnoreCase("MessageQueue")) {
                // MessageQueue cards use the event block, with a day and month taken from
                // MessageColor and the body shown beside them.
                vh.eventContainer.setVisibility(View.VISIBLE);

                String date = wallPost.CreateDate + " " + wallPost.CreateTime;
                date = DateUtils.formatSmartDate("EEE dd MMM yyyy h:mm a", date);
                vh.postDateText.setText(date);

                // MessageColor is split on single spaces. Part 0 fills the day field and part 1
                // the month field, so the value needs at least two parts or the index access
                // throws.
                String dateParts[] = wallPost.MessageColor.split(" ");

                String detailText = wallPost.Message_Body;
                // Unlike most bodies, this one is set as it is, without line-break conversion or
                // truncation.
                vh.eventDetailText.setText(detailText);

                vh.eventMonthText.setText(dateParts[1]);
                vh.eventDateText.setText(dateParts[0]);

                vh.iconImage.setImageResource(R.drawable.ic_attendance_white);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_mq));


                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");

            }
            else if (wallPost.CardType.equalsIgnoreCase("Message")) {

                // Message cards choose the action label and the bottom container that shows it.
                // They then refine color, icon, sender and date by admin flag, title and
                // Message_Type.
                vh.replyDivider.setVisibility(View.VISIBLE);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_message));

                String replyText = "Reply";
                int replyImage = R.drawable.ic_reply;

                // The action defaults to reply. isDeletedEvent "0" or MessageColor "1" switches it
                // to a view-only action.
                if (wallPost.isDeletedEvent.equals("0") || wallPost.MessageColor.equals("1")) {
                    replyText = "View";
                    replyImage = R.drawable.ic_view;
                }

                // The label that shows the card's action, depending on which bottom container is used
                TextView actionText;
                if (wallPost.messageCount == 0) {
                    vh.replyContainer.setVisibility(View.VISIBLE);
                    vh.replyImage.setImageResource(replyImage);
                    vh.replyText.setText(replyText);
                    actionText = vh.replyText;
                }
                else {
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                    vh.updateContainer.setVisibility(View.VISIBLE);
                    vh.updateImage.setImageResource(replyImage);
                    vh.updateText.setText(replyText);
                    actionText = vh.updateText;
                }

                // Admin posts get the broadcast color, a view action, and the app launcher icon on
                // a transparent background with no padding. The sender label is an app name chosen
                // by matching the app_request string case-insensitively, with a default label when
                // neither name matches.
                if (wallPost.IsAdmin) {

                    String appName = "MYLY";
                    if (context.getString(R.string.app_request).equalsIgnoreCase("eSchoolPlus"))
                        appName = "ESCHOOL";

                    else if (context.getString(R.string.app_request).equalsIgnoreCase("EduLift"))
                        appName = "EduLift";

                    applyCardColor(vh, context.getResources().getColor(R.color.card_bg_myly_broadcast));
                    replyText = "View";
                    actionText.setText(replyText);
                    vh.replyImage.setImageResource(R.drawable.ic_view);
                    vh.postedByText.setText(appName);
                    vh.iconImage.setPadding(0, 0, 0, 0);
                    vh.iconImage.setBackgroundColor(Color.TRANSPARENT);

                    // The theme-aware getDrawable overload exists from API 21. Older devices use
                    // the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        vh.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher, context.getTheme()));
                    }

                   else {
                        vh.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
                    }
                    replyImage = R.drawable.ic_view;
                }
                else {
                    vh.iconImage.setImageResource(R.drawable.ic_message_white);
                }

                // A "Leave Application" title, in any case, overrides the color, date, sender and
                // icon set above. Both the reply and update icons are set to view, so whichever
                // container is visible shows it.
                if (wallPost.Message_Title.equalsIgnoreCase("Leave Application")) {
                    applyCardColor(vh, context.getResources().getColor(R.color.card_bg_mq));

                    String messageDate = wallPost.CreateDate + " " + wallPost.CreateTime;
                    messageDate = DateUtils.formatSmartDate("dd MMM yyyy h:mm a", messageDate);
                    vh.postDateText.setText(messageDate);

                    actionText.setText("View");
                    vh.replyImage.setImageResource(R.drawable.ic_view);

                    vh.postedByText.setText(wallPost.PostedBy);

                    vh.updateImage.setImageResource(R.drawable.ic_view);
                    vh.iconImage.setImageResource(R.drawable.ic_leave_white);

                    if (wallPost.isDeletedEvent != null && wallPost.isDeletedEvent.equals("1")) {
                        vh.iconImage.setImageResource(R.drawable.ic_leave_white);
                    }
                }
                else if (wallPost.Message_Type.equalsIgnoreCase("parent message")) {
                    // For parent messages, isDeletedEvent "1" switches to the compose color and a
                    // date pattern without the weekday. Any other value shows the weekday and
                    // keeps the color set earlier. Date and time are trimmed so only one space
                    // separates them.
                    String messageDate = "";

                    if (wallPost.isDeletedEvent.equals("1")) {
                        applyCardColor(vh, context.getResources().getColor(R.color.card_bg_compose_message));
                        messageDate = wallPost.CreateDate.trim() + " " +
                                wallPost.CreateTime.trim();

                        messageDate = DateUtils.formatSmartDate("dd MMM yyyy h:mm a", messageDate);
                    }
                    else {
                        messageDate = wallPost.CreateDate.trim() + " " +
                                wallPost.CreateTime.trim();

                        messageDate = DateUtils.formatSmartDate("EEE dd MMM yyyy h:mm a", messageDate);
                    }

                    vh.postDateText.setText(messageDate);

                    // The label goes to whichever container actionText points at, while the reply
                    // icon is set on the reply container.
                    actionText.setText("Reply");
                    vh.replyImage.setImageResource(R.drawable.ic_reply);

                    vh.postedByText.setText(wallPost.PostedBy);

                    vh.iconImage.setImageResource(R.drawable.ic_message_white);
                }

               else if (wallPost.Message_Type.equalsIgnoreCase("Special Request")) {
                    // Special requests end with a view action in either container. A zero count
                    // uses the reply container, and any other count uses the update and attachment
                    // containers.
                    applyCardColor(vh, context.getResources().getColor(R.color.card_bg_special_request));

                    String messageDate = wallPost.CreateDate + " " + wallPost.CreateTime;
                    messageDate = DateUtils.formatSmartDate("dd MMM yyyy hh:mm a", messageDate);
                    vh.postDateText.setText(messageDate);

                    // Singular or plural label: a count of 1 reads "1 Attachment" and 3 reads "3
                    // Attachments".
                    String attachmentText = wallPost.messageCount + " Attachment";
                    if (wallPost.messageCount > 1) {
                        attachmentText +="s";
                    }

                    vh.attachmentCountText.setText(attachmentText);

                    if (wallPost.messageCount == 0) {
                        vh.replyContainer.setVisibility(View.VISIBLE);
                        vh.replyImage.setImageResource(R.drawable.ic_view);
                        vh.replyText.setText("View");
                    }
                    else {
                        vh.updateContainer.setVisibility(View.VISIBLE);
                        vh.attachmentContainer.setVisibility(View.VISIBLE);
                        vh.updateImage.setImageResource(R.drawable.ic_view);
                        vh.updateText.setText("View");
                    }

                    vh.iconImage.setImageResource(R.drawable.ic_special_request_white);
                    vh.postedByText.setText(wallPost.PostedBy);
                }
                else {
                    // Any other Message_Type writes the action into the update container. When
                    // messageCount is 0 that container stays hidden, and the reply container set
                    // above carries the action.
                    vh.updateImage.setImageResource(replyImage);
                    vh.updateText.setText(replyText);
                    String date = wallPost.CreateDate + " " + wallPost.CreateTime;
                    date = DateUtils.formatSmartDate("EEE dd MMM yyyy h:mm a", date);
                    vh.postDateText.setText(date);
                }

                // Detail text is shown for every Message card, whatever the sub-type.
                vh.detailText.setVisibility(View.VISIBLE);
            }
            else if (wallPost.CardType.equalsIgnoreCase("Event")) {

                // Event bodies are HTML. They are parsed with Html.fromHtml after an optional
                // cancellation line is added.
                String message = wallPost.Message_Body;

                // MessageCreatedOn is split on spaces. Part 1 fills the day field and part 2 the
                // month field, so at least three parts are needed.
                String dateParts[] = wallPost.MessageCreatedOn.split(" ");

                // A cancelled event, marked "1", gets a red notice line put before the body and
                // the cancel mark shown.
                if (wallPost.isDeletedEvent != null && wallPost.isDeletedEvent.equals("1")) {
                    message = "<font color = \"#FF0000\">Event cancelled</font><br/>" + message;
                    vh.cancelImage.setVisibility(View.VISIBLE);
                }

                vh.eventContainer.setVisibility(View.VISIBLE);

                String date = wallPost.CreateDate;
                // If CreateDate equals today's date in the same "EEE, dd MMM" form, only
                // CreateTime is shown. Any other value is shown as stored.
                if (date.equals(DateUtils.formatNow("EEE, dd MMM"))) {
                    date = wallPost.CreateTime;
                }
                vh.postDateText.setText(date);

                // Newlines become <br/> so they survive Html.fromHtml, which would otherwise
                // collapse them into spaces.
                message = message.replaceAll("\\n", "<br/>");

                vh.eventDetailText.setText(Html.fromHtml(message));

                vh.eventMonthText.setText(dateParts[2]);
                vh.eventDateText.setText(dateParts[1]);

                vh.iconImage.setImageResource(R.drawable.ic_event_white);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_event));

                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
            }
            else if (wallPost.CardType.equalsIgnoreCase("Gallery")) {

                // Gallery cards show one banner image in galleryImage. viewMoreText and the
                // gallery rows stay hidden.
                vh.iconImage.setImageResource(R.drawable.ic_gallery_white);
                vh.viewMoreText.setVisibility(View.GONE);

                String date = wallPost.CreateDate + " " + wallPost.CreateTime;
                date = DateUtils.formatSmartDate("ddMMyyyy h:mm a", date);

                vh.postDateText.setText(date);
                vh.titleText.setText(wallPost.Message_Title);
                vh.galleryImage.setVisibility(View.VISIBLE);
                // MessageCreatedOn carries the image count for this type; "12" yields "12 Images".
                vh.replyText.setText(wallPost.MessageCreatedOn + " Images");

                // A blank SchoolLogo falls back to SchoolOldlogo through the Volley loader, with
                // spaces encoded as %20. Otherwise Picasso loads SchoolLogo cropped to the
                // banner size.
                if (wallPost.SchoolLogo == null || wallPost.SchoolLogo.trim().length() == 0) {
                    imageLoader.get(wallPost.SchoolOldlogo.replace(" ", "%20"), ImageLoader.getImageListener(vh.galleryImage, 0, 0));
                }
                else {

                    // The target size scales with oneDp, the truncated pixel count of 1dp. At
                    // oneDp 3, the image is resized to 1800 by 600 pixels and center-cropped to
                    // fill that box.
                    Picasso.with(context)
                            .load(wallPost.SchoolLogo)
                            .resize(600 * oneDp, 200 * oneDp)
                            .centerCrop()
                            .into(vh.galleryImage);
                }

                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_gallery));
                vh.replyImage.setImageResource(R.drawable.ic_view);

                // With likes enabled, the attachment container becomes the like control. It reuses
                // likeImage for the icon and the count label for messageCount likes, for example
                // "5 Likes".
                if (showLikes) {
                    vh.replyDivider.setVisibility(View.VISIBLE);
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                    int likeResId;
                    if (wallPost.Message_Type.equals("1")) { // Like/dislike
                        likeResId = R.drawable.ic_like_gray;
                    }
                    else {
                        likeResId = R.drawable.ic_like_blue;
                    }
                    vh.likeImage.setImageResource(likeResId);
                    vh.attachmentCountText.setText(wallPost.messageCount + " Likes");

                }

                // With comments enabled, the update container shows the comment icon, and
                // isDeletedEvent is read as the comment count, for example "4 Comments".
                // MessageColor "0" picks the gray icon and any other value the blue one.
                if (showComments) {
                    vh.updateContainer.setVisibility(View.VISIBLE);
                    vh.replyContainer.setVisibility(View.VISIBLE);
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                    int commentResId;
                    if (wallPost.MessageColor.equals("0")) { // Add comment
                        commentResId = R.drawable.ic_comment_gray;
                    }
                    else {
                        commentResId = R.drawable.ic_comment_blue;
                    }
                    vh.updateImage.setImageResource(commentResId);
                    vh.updateText.setText(wallPost.isDeletedEvent + " Comments");

                }

                // Comments only leaves the three containers as set above. Likes only moves the
                // image count into the update container and drops the reply container. Neither
                // hides all action containers.
                if (showLikes && showComments) {
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                }
                else if (showLikes && !showComments) {
                    vh.replyContainer.setVisibility(View.GONE);
                    vh.updateContainer.setVisibility(View.VISIBLE);
                    vh.updateImage.setImageResource(R.drawable.ic_view);
                    vh.updateText.setText(wallPost.MessageCreatedOn + " Images");

                }
                else if (!showLikes && !showComments) {
                    vh.attachmentContainer.setVisibility(View.GONE);
                    vh.updateContainer.setVisibility(View.GONE);
                    vh.replyContainer.setVisibility(View.GONE);
                }
            }
            else if (wallPost.CardType.equalsIgnoreCase("Assignment")) {
                // MessageCreatedOn is reformatted from 24-hour "yyyy-MM-dd HH:mm:ss" to the
                // 12-hour form. formatSmartDate then reads it with that same 12-hour pattern.
                String date = wallPost.MessageCreatedOn;

                date = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);

                vh.postDateText.setText(date);
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
                vh.detailText.setVisibility(View.VISIBLE);

                // The title joins type and title with a hyphen. "Classwork", in any case, gets its
                // own color and icon, and any other type gets the homework color and icon.
                vh.titleText.setText(wallPost.Message_Type + "-" + wallPost.Message_Title);

                if (wallPost.Message_Type.equalsIgnoreCase("Classwork")) {
                    applyCardColor(vh, context.getResources().getColor(R.color.card_bg_assignment_classwork));
                    vh.iconImage.setImageResource(R.drawable.ic_classwork_white);
                }

                else {
                    applyCardColor(vh, context.getResources().getColor(R.color.card_bg_assignment_homework));
                    vh.iconImage.setImageResource(R.drawable.ic_homework_white);
                }
            }
            else if (wallPost.CardType.equalsIgnoreCase("NewsLetter")) {
                // Same two-step date conversion as assignments, starting from MessageCreatedOn.
                String date = wallPost.MessageCreatedOn;

                date = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);

                vh.postDateText.setText(date);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_circular));
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
                vh.iconImage.setImageResource(R.drawable.ic_newsletter_white);
                vh.detailText.setVisibility(View.VISIBLE);

            }
            else if (wallPost.CardType.equalsIgnoreCase("Holiday")) {
                // Holiday cards reuse fields. CreateDate is the post time, MessageColor the first
                // day and Message_Body the last day. Both days come in a 'T'-separated form and
                // are reformatted to weekday, day, full month name and year.
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_event));

                String date = wallPost.CreateDate;
                String fromDate = wallPost.MessageColor;
                String toDate = wallPost.Message_Body;



                date = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);

                fromDate = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "E, dd MMMM yyyy", fromDate);
                toDate = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "E, dd MMMM yyyy", toDate);

                // The reply row is hidden explicitly, because holiday cards show their date range
                // in place of an action.
                vh.replyDivider.setVisibility(View.GONE);
                vh.replyContainer.setVisibility(View.GONE);
                vh.holidayContainer.setVisibility(View.VISIBLE);

                vh.postDateText.setText(date);
                vh.holidayFromText.setText(fromDate);
                vh.holidayToText.setText(toDate);
                vh.postedByText.setText(wallPost.PostedBy);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.iconImage.setImageResource(R.drawable.ic_holiday_white);

                // isDeletedEvent "0" shows the cancel mark on the holiday block; any other value
                // hides it.
                if (wallPost.isDeletedEvent.equals("0")) {
                    vh.holidayCancelImage.setVisibility(View.VISIBLE);
                }
                else {
                    vh.holidayCancelImage.setVisibility(View.GONE);
                }
                // Long holiday titles scroll as a marquee instead of being cut with an ellipsis.
                vh.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                startMarquee(vh.titleText);
            }
            else if (wallPost.CardType.equalsIgnoreCase("Time Table")) {
                // Time table posts store CreateDate as a compact "yyyyMMddHHmmss" value.
                String date = wallPost.CreateDate;
                date = DateUtils.reformatDate("yyyyMMddHHmmss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);

                vh.postDateText.setText(date);
                vh.replyText.setText("View");
                vh.postedByText.setText(wallPost.PostedBy);
                vh.postedByText.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.iconImage.setImageResource(R.drawable.ic_time_table_white);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_timetable));
            }
            else if (wallPost.CardType.equalsIgnoreCase("Exam")) {

                // Fractional seconds after a "." are cut so the value matches the 'T' pattern. For
                // example, a time part "10:15:30.250" becomes "10:15:30".
                String date = wallPost.MessageCreatedOn;

                if (date.contains(".")) {
                    date = date.substring(0, date.indexOf("."));
                }
                date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);

                vh.postDateText.setText(date);
                vh.postedByText.setText(wallPost.PostedBy);
                vh.replyDivider.setVisibility(View.VISIBLE);

                // The count text and likeImage are made visible here, but their container appears
                // only when messageCount is non-zero.
                vh.attachmentCountText.setText(wallPost.messageCount + " Attachments");
                vh.attachmentCountText.setVisibility(View.VISIBLE);

                vh.likeImage.setVisibility(View.VISIBLE);
                vh.postedByText.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);

                vh.iconImage.setImageResource(R.drawable.ic_exam_white);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_exam));


                // The subject rows are rebuilt from the post's exam list on each bind, so rows
                // from a recycled card do not remain.
                populateExamSubjects(vh.examSubjectContainer, position);
                vh.examSubjectContainer.setVisibility(View.VISIBLE);
                vh.examDivider.setVisibility(View.VISIBLE);

                if (wallPost.messageCount == 0) {
                    vh.replyContainer.setVisibility(View.VISIBLE);
                    vh.replyImage.setImageResource(R.drawable.ic_view);
                    vh.replyText.setText("View");
                }
                else {
                    vh.updateContainer.setVisibility(View.VISIBLE);
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                    vh.updateImage.setImageResource(R.drawable.ic_view);
                    vh.updateText.setText("View");
                }
            }
            else if (wallPost.CardType.equalsIgnoreCase("Exam Result")) {
                // Exam results split on Message_Type. The two "Other" variants list skill grades.
                // "Exam Result New" shows a score with an optional average and maximum. Any other
                // type shows score, average, maximum and the maximum marks.
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_result));
                vh.postedByText.setText(wallPost.PostedBy);
                vh.postedByText.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);
                vh.examResultContainer.setVisibility(View.VISIBLE);
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);

                // Both "Other" variants bind the same way: category as subject, body as detail,
                // and numbered skill grades below.
                if (wallPost.Message_Type.equals("Other Exam Result")) {
                    vh.examOtherContainer.setVisibility(View.VISIBLE);
                    vh.examSubjectText.setText(wallPost.Message_Category);
                    vh.detailText.setText(wallPost.Message_Body);
                    populateSkillGrades(vh.examOtherContainer, position);
                }
                else if (wallPost.Message_Type.equals("Other Exam Result New")) {
                    vh.examOtherContainer.setVisibility(View.VISIBLE);
                    vh.examSubjectText.setText(wallPost.Message_Category);
                    vh.detailText.setText(wallPost.Message_Body);
                    populateSkillGrades(vh.examOtherContainer, position);
                }

                else if (wallPost.Message_Type.equals("Exam Result New")) {
                    // "Exam Result New" reads its numbers from examSubjectResult. If that is null,
                    // only the labels and body appear.
                    ExamSubjectResult examSubjectResult;
                    vh.examResultMainContainer.setVisibility(View.VISIBLE);
                    examSubjectResult = wallPost.examSubjectResult;
                    if (examSubjectResult != null) {
                        vh.examSubjectText.setText(examSubjectResult.getSubjectName());
                        vh.examScoreText.setText(examSubjectResult.getExamStudentResultScore() + "");

                        // With isDeletedEvent "1", the average and maximum are shown. Otherwise
                        // the average label is relabelled to show the most common grade, and the
                        // maximum pair is hidden. resetCardState restores these labels and
                        // visibilities on the next bind.
                        if (wallPost.isDeletedEvent.equals("1")) {
                            vh.examAvgScoreText.setText(examSubjectResult.getExamSubjectResultAverageScore() + "");
                            vh.examMaxScoreText.setText(examSubjectResult.getExamSubjectResultMaxScore() + "");
                        }
                        else {
                            vh.examAvgLabelText.setText("Most Students Scored: ");
                            vh.examAvgScoreText.setText(examSubjectResult.getGrade() + "");
                            vh.examMaxLabelText.setVisibility(View.GONE);
                            vh.examMaxScoreText.setVisibility(View.GONE);
                        }
                    }
                    // Admin posts add a note under the body. Non-admin posts hide all four average
                    // and maximum views, whatever the check above showed.
                    if (wallPost.IsAdmin) {
                        vh.detailText.setText(wallPost.Message_Body + "\nAs per exam pattern");
                    }

                    else {
                        vh.detailText.setText(wallPost.Message_Body);
                        vh.examMaxLabelText.setVisibility(View.GONE);
                        vh.examAvgLabelText.setVisibility(View.GONE);
                        vh.examAvgScoreText.setVisibility(View.GONE);
                        vh.examMaxScoreText.setVisibility(View.GONE);
                    }
                }
                else {
                    // For other result types, the detail line adds the maximum marks, for example
                    // body "Term 1" with 100 gives "Term 1   (MM: 100)". A null result leaves the
                    // body as set in the common section.
                    ExamSubjectResult examSubjectResult;
                    vh.examResultMainContainer.setVisibility(View.VISIBLE);
                    examSubjectResult = wallPost.examSubjectResult;
                    if (examSubjectResult != null) {
                        vh.detailText.setText(wallPost.Message_Body + "   (MM: " + examSubjectResult.getExamSubjectResultMaxMarks() + ")");
                        vh.examSubjectText.setText(examSubjectResult.getSubjectName());
                        vh.examScoreText.setText(examSubjectResult.getExamStudentResultScore() + "");
                        vh.examAvgScoreText.setText(examSubjectResult.getExamSubjectResultAverageScore() + "");
                        vh.examMaxScoreText.setText(examSubjectResult.getExamSubjectResultMaxScore() + "");
                    }
                }

                vh.iconImage.setImageResource(R.drawable.ic_result_white);
                vh.replyText.setText("View");

                // The post date comes from CreateDate in 'T' form, converted through the same two
                // steps used by other cards.
                String date = wallPost.CreateDate;

                date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);
            }

            else if (wallPost.CardType.equalsIgnoreCase("Club House")
                    || wallPost.CardType.equalsIgnoreCase("Student Group")) {
                // Club House and Student Group cards share this layout and differ only in the
                // icon.
                applyCardColor(vh, context.getResources().getColor(R.color.colorRed));
                String date = wallPost.CreateDate;
                date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);
                vh.replyText.setText("View");
                vh.replyImage.setImageResource(R.drawable.ic_view);

                vh.postedByText.setText(wallPost.PostedBy);

                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);

                vh.postedByText.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);

                if (wallPost.CardType.equalsIgnoreCase("Club House")) {
                    vh.iconImage.setImageResource(R.drawable.ic_club_white);
                }
                else {
                    vh.iconImage.setImageResource(R.drawable.ic_group_white);
                }
            }
            else if (wallPost.CardType.equalsIgnoreCase("StudentExamResult")) {

                // feeReminderText is reused here to show MessageColor as its own line above the
                // divider. resetCardState restores its default text and color.
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_result));

                vh.postedByText.setVisibility(View.VISIBLE);
                vh.postedByText.setText(wallPost.PostedBy);
                vh.detailText.setVisibility(View.VISIBLE);

                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.feeReminderText.setVisibility(View.VISIBLE);
                vh.postFeeDivider.setVisibility(View.VISIBLE);

                vh.feeReminderText.setText(wallPost.MessageColor);

                String text = wallPost.messageCount +" Attachment";
                if (wallPost.messageCount > 1) {
                    text +="s";
                }

                vh.attachmentCountText.setText(text);

                // A blank or whitespace-only body is replaced with a prompt to download the
                // attached PDF.
                if (wallPost.Message_Body != null && wallPost.Message_Body.trim().length() >= 1) {
                    String message = wallPost.Message_Body;
                    message = message.replaceAll("<br>", "\n");
                    message = message.replaceAll("<br />", "\n");
                    message = message.replaceAll("<br/ >", "\n");
                    message = message.replaceAll("<br/>", "\n");

                    vh.detailText.setText(message);
                }

                else {
                    vh.detailText.setText("Please download attached Pdf to view result");
                }

                // Zero attachments use the reply container. Otherwise the update and attachment
                // containers carry the view action and the count label.
                if (wallPost.messageCount == 0) {
                    vh.replyContainer.setVisibility(View.VISIBLE);
                    vh.replyImage.setImageResource(R.drawable.ic_view);
                    vh.replyText.setText("View");
                }

                else {
                    vh.updateContainer.setVisibility(View.VISIBLE);
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                    vh.updateImage.setImageResource(R.drawable.ic_view);
                    vh.updateText.setText("View");
                }

                vh.iconImage.setImageResource(R.drawable.ic_result_white);
                String date = wallPost.CreateDate;
                date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);
            }

            else if (wallPost.CardType.equalsIgnoreCase("Quiz")) {
                // Quiz posts are dated from MessageCreatedOn and credited to E_EmpName rather than
                // PostedBy.
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_quiz));
                vh.postedByText.setVisibility(View.VISIBLE);
                vh.postedByText.setText(wallPost.E_EmpName);
                vh.detailText.setVisibility(View.VISIBLE);

                vh.replyDivider.setVisibility(View.VISIBLE);

                vh.iconImage.setImageResource(R.drawable.ic_quiz_white);


                String date = wallPost.MessageCreatedOn;
                date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);

                vh.postDateText.setText(date);


                // Non-admin quiz posts offer "Start". Admin posts offer "Result" and "View" through
                // the attachment and update containers, reusing likeImage as the view icon.
                if (!wallPost.IsAdmin) {
                    vh.replyContainer.setVisibility(View.VISIBLE);
                    vh.replyImage.setImageResource(R.drawable.ic_view_quiz);
                    vh.replyText.setText("Start");
                }
                else {
                    // Result
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                    vh.updateContainer.setVisibility(View.VISIBLE);
                    vh.updateImage.setImageResource(R.drawable.ic_star);
                    vh.likeImage.setImageResource(R.drawable.ic_view_quiz);
                    vh.updateText.setText("Result");
                    vh.attachmentCountText.setText("View");
                }
            }

            else if (wallPost.CardType.equalsIgnoreCase("Fees Receipt")) {
                // Receipts show the full text, with the three-line cap and any length filter
                // lifted. They are dated from MessageCreatedOn in the compact "yyyyMMddHHmmss"
                // form.
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_fee_receipt));
                vh.postedByText.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.postedByText.setText(wallPost.E_EmpName);

                vh.iconImage.setImageResource(0);

                String date = wallPost.MessageCreatedOn;
                date = DateUtils.reformatDate("yyyyMMddHHmmss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);

                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_attachment);
                vh.iconImage.setImageResource(R.drawable.ic_fee_receipt);
                vh.replyText.setText("Attachment");

                vh.detailText.setMaxLines(Integer.MAX_VALUE);
                maxLength = Integer.MAX_VALUE;
                fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLength);
                vh.detailText.setFilters(fArray);

                // Here IsAdmin marks a cancelled receipt, and a messageCount of 1 a declined
                // transaction. resetCardState sets the red text back to black.
                if (wallPost.IsAdmin) {
                    vh.feeReminderText.setVisibility(View.VISIBLE);
                    vh.feeReminderText.setText("Receipt Canceled");
                    vh.feeReminderText.setTextColor(Color.RED);
                }

                else if (wallPost.messageCount == 1) {
                    vh.feeReminderText.setVisibility(View.VISIBLE);
                    vh.feeReminderText.setText("Transaction declined");
                    vh.feeReminderText.setTextColor(Color.RED);
                }
            }

            else if (wallPost.CardType.equalsIgnoreCase("Notice")) {
                // Notices are plain view cards dated from MessageCreatedOn.
                String date = wallPost.MessageCreatedOn;
                date = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_notice));
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
                vh.iconImage.setImageResource(R.drawable.ic_notice_white);
                vh.detailText.setVisibility(View.VISIBLE);
            }
            else if (wallPost.CardType.equalsIgnoreCase("Fees Reminder")) {
                // Fee reminders reuse the fee block but hide the due date and status, so
                // MessageColor shows as the amount text. resetCardState makes these visible again
                // for other fee cards.
                vh.feeDueDateLabel.setVisibility(View.GONE);
                vh.feeDueDateText.setVisibility(View.GONE);
                vh.feeStatusText.setVisibility(View.GONE);
                vh.feeStatusContainer.setVisibility(View.GONE);
                vh.feeReminderText.setVisibility(View.VISIBLE);
                vh.feeContainer.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);
                vh.cancelImage.setVisibility(View.INVISIBLE);

                String date = wallPost.CreateDate;
                date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);

                vh.feeAmountText.setText(wallPost.MessageColor);

                vh.postDateText.setText(date);

                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
                vh.iconImage.setImageResource(R.drawable.ic_fees_white);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_fee));


                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
            }
            else if (wallPost.CardType.equalsIgnoreCase("Fees Refund")) {
                // Refunds use the receipt layout and full-text rules, with the status line hidden.
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_fee_receipt));
                vh.postedByText.setVisibility(View.VISIBLE);
                vh.detailText.setVisibility(View.VISIBLE);
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.postedByText.setText(wallPost.E_EmpName);

                vh.iconImage.setImageResource(0);

                String date = wallPost.MessageCreatedOn;
                date = DateUtils.reformatDate("yyyyMMddHHmmss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);

                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_attachment);
                vh.iconImage.setImageResource(R.drawable.ic_fee_receipt);
                vh.replyText.setText("Attachment");

                vh.detailText.setMaxLines(Integer.MAX_VALUE);
                maxLength = Integer.MAX_VALUE;
                fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLength);
                vh.detailText.setFilters(fArray);
                vh.feeReminderText.setVisibility(View.GONE);
            }
            else if (wallPost.CardType.equalsIgnoreCase("Career")) {
                // Career posts are plain view cards with the same two-step date conversion as
                // notices.
                String date = wallPost.MessageCreatedOn;
                date = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_career));
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
                vh.iconImage.setImageResource(R.drawable.ic_career_white);
                vh.detailText.setVisibility(View.VISIBLE);
            }
            else if (wallPost.CardType.equalsIgnoreCase("Study")) {
                // Study posts follow the career layout with their own color and icon.
                String date = wallPost.MessageCreatedOn;
                date = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_study));
                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
                vh.iconImage.setImageResource(R.drawable.ic_study_material_white);
                vh.detailText.setVisibility(View.VISIBLE);
            }
            else if (wallPost.CardType.equalsIgnoreCase("ParentSurvey")) {
                // Survey posts are credited to E_EmpName. CreateDate holds the end date, shown
                // above the body as "Last Date: " in dd-MMM-yy form.
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_parent_survey));
                vh.postedByText.setVisibility(View.VISIBLE);
                vh.postedByText.setText(wallPost.E_EmpName);
                vh.detailText.setVisibility(View.VISIBLE);

                vh.replyDivider.setVisibility(View.VISIBLE);

                vh.iconImage.setImageResource(R.drawable.ic_parent_survey_white);

                String date = wallPost.MessageCreatedOn;
                date = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
                date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
                vh.postDateText.setText(date);

                String endDate = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy", wallPost.CreateDate);
                // Today at midnight in the same 'T' pattern as CreateDate, so both can be compared
                // with one pattern.
                String currentDate = DateUtils.formatNow("yyyy-MM-dd'T'00:00:00");
                String detailLine = "Last Date: " + endDate + "\n";

                String message =null;
                if (wallPost.Message_Body != null)
                {

                    message = wallPost.Message_Body;
                    message = message.replaceAll("<br>", "\n");
                    message = message.replaceAll("<br />", "\n");
                    message = message.replaceAll("<br/ >", "\n");
                    message = message.replaceAll("<br/>", "\n");
                }

                vh.detailText.setText(detailLine + message);


                // Non-admin users get "Start", switched to "View" when compareDates returns a
                // negative value for the end date against today's midnight. Admins get result and
                // view actions through the attachment and update containers.
                if (!wallPost.IsAdmin) {
                    vh.replyContainer.setVisibility(View.VISIBLE);
                    vh.replyImage.setImageResource(R.drawable.ic_view_quiz);
                    vh.replyText.setText("Start");

                    if (DateUtils.compareDates(wallPost.CreateDate, currentDate, "yyyy-MM-dd'T'HH:mm:ss") < 0) {
                        vh.replyText.setText("View");
                    }
                }
                else {
                    // Result
                    vh.attachmentContainer.setVisibility(View.VISIBLE);
                    vh.updateContainer.setVisibility(View.VISIBLE);
                    vh.replyImage.setImageResource(R.drawable.ic_view_quiz);
                    vh.updateImage.setImageResource(R.drawable.ic_star);
                    vh.likeImage.setImageResource(R.drawable.ic_view_quiz);
                    vh.updateText.setText("Result");
                    vh.attachmentCountText.setText("View");
                }
            }
            else if (wallPost.CardType.equalsIgnoreCase("Test Reminder")) {
                // Test reminders use the event block, with the same cancellation notice and HTML
                // handling as events.
                String message = wallPost.Message_Body;

                // The date is reformatted to "yyyy-dd-MMM" and split on "-". Part 0 is the year,
                // part 1 the day and part 2 the month.
                String dateParts[] = DateUtils.reformatDate("yyy-MM-dd'T'HH:mm:ss", "yyyy-dd-MMM", wallPost.MessageCreatedOn).split("-");

                if (wallPost.isDeletedEvent != null && wallPost.isDeletedEvent.equals("1")) {
                    message = "<font color = \"#FF0000\">Test cancelled</font><br/>" + message;
                    vh.cancelImage.setVisibility(View.VISIBLE);
                }

                vh.eventContainer.setVisibility(View.VISIBLE);

                String date = wallPost.CreateDate;
                // CreateDate goes to formatSmartDate directly with a 24-hour pattern, without the
                // reformat step other cards use.
                date = DateUtils.formatSmartDate("yyyy-MM-dd HH:mm:ss", date);
                vh.postDateText.setText(date);

                message = message.replaceAll("\\n", "<br/>");

                vh.eventDetailText.setText(Html.fromHtml(message));

                vh.eventMonthText.setText(dateParts[2]);
                vh.eventDateText.setText(dateParts[1]);

                vh.iconImage.setImageResource(R.drawable.ic_test_white);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_test_reminder));

                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
            }
            else if (wallPost.CardType.equalsIgnoreCase("Payment Reminder")) {
                // Payment reminders use the same date split, cancellation line and event block as
                // test reminders, with their own icon and color.
                String message = wallPost.Message_Body;

                String dateParts[] = DateUtils.reformatDate("yyy-MM-dd'T'HH:mm:ss", "yyyy-dd-MMM", wallPost.MessageCreatedOn).split("-");

                if (wallPost.isDeletedEvent != null && wallPost.isDeletedEvent.equals("1")) {
                    message = "<font color = \"#FF0000\">Payment cancelled</font><br/>" + message;
                    vh.cancelImage.setVisibility(View.VISIBLE);
                }

                vh.eventContainer.setVisibility(View.VISIBLE);

                String date = wallPost.CreateDate;
                date = DateUtils.formatSmartDate("yyyy-MM-dd HH:mm:ss", date);
                vh.postDateText.setText(date);

                message = message.replaceAll("\\n", "<br/>");

                vh.eventDetailText.setText(Html.fromHtml(message));

                vh.eventMonthText.setText(dateParts[2]);
                vh.eventDateText.setText(dateParts[1]);

                vh.iconImage.setImageResource(R.drawable.ic_payment_white);
                applyCardColor(vh, context.getResources().getColor(R.color.card_bg_payment_reminder));

                vh.replyDivider.setVisibility(View.VISIBLE);
                vh.replyContainer.setVisibility(View.VISIBLE);
                vh.replyImage.setImageResource(R.drawable.ic_view);
                vh.replyText.setText("View");
            }
            // Whatever the branch, the detail text is made selectable and focusable so its text
            // can be copied.
            vh.detailText.setTextIsSelectable(true);
            vh.detailText.setFocusable(true);
            vh.detailText.setFocusableInTouchMode(true);



            // The current query goes to each searchable text view on every bind. A change made
            // through setSearchQuery reaches visible cards on the rebind it triggers.
            vh.titleText.setSearchQuery(searchQuery);
            vh.detailText.setSearchQuery(searchQuery);
            vh.eventDetailText.setSearchQuery(searchQuery);
            vh.examSubjectText.setSearchQuery(searchQuery);
            vh.examAvgScoreText.setSearchQuery(searchQuery);
            vh.examMaxScoreText.setSearchQuery(searchQuery);
            vh.examScoreText.setSearchQuery(searchQuery);
            vh.feeReminderText.setSearchQuery(searchQuery);
        }
    }

    /**
     * The footer, when enabled, is the row just past the last post; with 10 posts it is position
     * 10.
     */
    @Override
    public int getItemViewType(int position) {
        if (showFooter && position == filteredPosts.size())
            return 1;
        else return 2;
    }

    /**
     * With 10 posts and the footer on, this returns 11.
     */
    @Override
    public int getItemCount() {

        if (filteredPosts == null)
            return 0;

        // With no posts, the footer can still show as the only row.
        if (filteredPosts.size() == 0)
            return showFooter ? 1 : 0;

        return showFooter ? (filteredPosts.size() + 1) : filteredPosts.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Returns the constructor's list itself, not a copy.
     */
    public  ArrayList<WallPost> getAllPosts() {
        return allPosts;
    }

    /**
     * Only the displayed list is replaced; allPosts is untouched. Passing the list from
     * getFilteredPosts empties the adapter, since that list is cleared before it is copied.
     */
    public void replacePosts(final ArrayList<WallPost> posts) {
        filteredPosts.clear();
        filteredPosts.addAll(posts);
        notifyDataSetChanged();
    }

    /**
     * Returns the live displayed list. Changes made through it need a notify call before the
     * RecyclerView shows them.
     */
    public ArrayList<WallPost> getFilteredPosts() {
        return filteredPosts;
    }

    /**
     * Adds to the end of the displayed list and rebinds all rows, rather than notifying an
     * inserted range.
     */
    public void appendPosts(final ArrayList<WallPost> posts) {
        filteredPosts.addAll(posts);
        notifyDataSetChanged();
    }

    /**
     * Stores the query and rebinds, so each visible card passes it to its text views.
     */
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        notifyDataSetChanged();
    }

    /**
     * Empties only the displayed list; allPosts keeps its contents.
     */
    public void clearPosts() {
        filteredPosts.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows the full text at once and defers the cut by 50 ms, because getLineCount and getLayout
     * report on laid-out text.
     */
    private void setTruncatedText(final String detailText, final TextView detailTextView) {
        detailTextView.setText(detailText);

        detailTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps the three lines resetCardState allows; cards that lift that limit keep their
                // full text. The text is cut at the end of line index 2, and three
                // characters are dropped to make room for the ellipsis. Example: if the third line
                // ends at character 180, the first 177 characters plus "..." are shown, 180 in
                // all.
                if (detailTextView.getLineCount() > detailTextView.getMaxLines()) {
                    int lineEndIndex = detailTextView.getLayout().getLineEnd(2);
                    String text = detailTextView.getText().subSequence(0, lineEndIndex - 3) + "...";
                    detailTextView.setText(text);
                }
                // Selection is turned on again after the possible text change.
                detailTextView.setTextIsSelectable(true);
            }
        }, 50);
    }

    /**
     * Both flags affect only Gallery cards. The rebind applies them to visible rows.
     */
    public void setShowLikesAndComments(boolean showLikes, boolean showComments) {
        this.showLikes = showLikes;
        this.showComments = showComments;
        notifyDataSetChanged();
    }

    /**
     * Puts a recycled card back into the state the CardType branches expect. Optional blocks are
     * hidden, fee and exam sub-views that some branches hide are shown again, and default texts,
     * colors, tags and line limits are restored.
     */
    private void resetCardState(CardViewHolder vh, int position) {
        vh.feeReminderText.setVisibility(View.GONE);
        vh.feeContainer.setVisibility(View.GONE);
        vh.galleryTopRow.setVisibility(View.GONE);
        vh.galleryBottomRow.setVisibility(View.GONE);

        vh.detailText.setVisibility(View.GONE);
        vh.replyDivider.setVisibility(View.GONE);
        vh.replyContainer.setVisibility(View.GONE);
        vh.updateContainer.setVisibility(View.GONE);
        vh.examSubjectContainer.setVisibility(View.GONE);
        vh.attachmentContainer.setVisibility(View.GONE);
        vh.eventContainer.setVisibility(View.GONE);
        vh.advtImage.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the cancel mark's space in the layout.
        vh.cancelImage.setVisibility(View.INVISIBLE);
        vh.viewMoreText.setVisibility(View.GONE);
        vh.holidayContainer.setVisibility(View.GONE);
        vh.examResultContainer.setVisibility(View.GONE);
        vh.examDivider.setVisibility(View.GONE);
        vh.examOtherContainer.setVisibility(View.GONE);
        vh.examResultMainContainer.setVisibility(View.GONE);
        vh.galleryImage.setVisibility(View.GONE);
        vh.feeStatusMsgText.setVisibility(View.GONE);
        vh.postFeeDivider.setVisibility(View.GONE);
        // Shown again here because "Exam Result New" and "Fees Reminder" cards hide these views.
        vh.examAvgLabelText.setVisibility(View.VISIBLE);
        vh.examMaxLabelText.setVisibility(View.VISIBLE);
        vh.examAvgScoreText.setVisibility(View.VISIBLE);
        vh.examMaxScoreText.setVisibility(View.VISIBLE);
        vh.feeDueDateLabel.setVisibility(View.VISIBLE);
        vh.feeDueDateText.setVisibility(View.VISIBLE);
        vh.feeStatusText.setVisibility(View.VISIBLE);
        vh.feeStatusContainer.setVisibility(View.VISIBLE);

        // Each clickable view is tagged with its row position. CardViewHolder.onClick reads this
        // tag to tell the listener which post was clicked.
        vh.cardView.setTag(position);
        vh.galleryTopRow.setTag(position);
        vh.galleryBottomRow.setTag(position);
        vh.likeImage.setTag(position);
        vh.replyContainer.setTag(position);
        vh.updateContainer.setTag(position);
        vh.attachmentContainer.setTag(position);
        vh.advtImage.setTag(position);
        vh.updateImage.setTag(position);
        vh.attachmentCountText.setTag(position);
        vh.updateText.setTag(position);
        vh.replyText.setTag(position);
        vh.detailText.setTag(position);
        // The default title is one line, cut with an ellipsis and not selected, which stops any
        // marquee left from an advertisement or holiday card. Detail text is capped at three
        // lines.
        vh.titleText.setEllipsize(TextUtils.TruncateAt.END);
        vh.detailText.setMaxLines(3);
        vh.titleText.setMaxLines(1);
        vh.titleText.setSingleLine(true);
        vh.titleText.setSelected(false);

        // advtImage and likeImage go back to the attachment icon, because Advertisement, Quiz and
        // ParentSurvey cards change them.
        vh.advtImage.setImageResource(R.drawable.ic_attachment);
        vh.likeImage.setImageResource(R.drawable.ic_attachment);

        vh.attachmentCountText.setText("");

        // Cleared so a recycled holder does not keep the previous post's picture while a new one
        // loads.
        vh.galleryImage.setImageResource(0);
        // Text and color are restored after StudentExamResult and Fees Receipt cards overwrite
        // them.
        vh.feeReminderText.setText(context.getString(R.string.fees_reminder));
        vh.feeReminderText.setTextColor(context.getResources().getColor(R.color.colorBlack));

        // The average label is restored after "Exam Result New" relabels it.
        vh.examAvgLabelText.setText(context.getString(R.string.average_score));
        vh.feeDueDateLabel.setText(R.string.fee_due_date);
    }

    /**
     * Tints the dividers and icon background with the given color, then sets a 1dp stroke of that
     * color on four backgrounds.
     */
    private void applyCardColor(CardViewHolder vh, int color) {
        vh.titleDivider.setBackgroundColor(color);
        vh.feeDividerLine.setBackgroundColor(color);
        vh.postFeeDivider.setBackgroundColor(color);
        vh.examDivider.setBackgroundColor(color);
        vh.iconImage.setBackgroundColor(color);
        vh.replyDivider.setBackgroundColor(color);
        // If a background is null or not a GradientDrawable, the cast throws and the exception is
        // swallowed. Strokes after the failing one stay unchanged, while the fills set above are
        // kept.
        try {
            ((GradientDrawable) (vh.wallContainer.getBackground())).setStroke((int) AppUtils.dpToPx(1, context.getResources()), color);
            ((GradientDrawable) (vh.likeImage.getBackground())).setStroke((int) AppUtils.dpToPx(1, context.getResources()), color);
            ((GradientDrawable) (vh.replyImage.getBackground())).setStroke((int) AppUtils.dpToPx(1, context.getResources()), color);
            ((GradientDrawable) (vh.updateImage.getBackground())).setStroke((int) AppUtils.dpToPx(1, context.getResources()), color);
        }
        catch (Exception e) {

        }
    }

    /**
     * Posting defers selection until after the current bind. A marquee TextView scrolls only while
     * it is selected.
     */
    private void startMarquee(final TextView textView) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setSelected(true);
            }
        });
    }

    /**
     * Clears rows from an earlier bind, then inflates one row per ExamInfo with the exam date and
     * subject. For "ExamNew" posts a non-null attribute is appended, for example "Physics" and
     * "Theory" give "Physics-Theory". A null list leaves the container empty.
     */
    private void populateExamSubjects(LinearLayout container, int position) {
        container.removeAllViews();
        WallPost post = filteredPosts.get(position);
        if (post.examInfoArrayList != null) {
            for (ExamInfo examInfo : post.examInfoArrayList) {
                View view = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.list_item_exam_subject, container, false);


                ProductsansTextView textView = view.findViewById(R.id.exam_subject_name_textview);
                ProductsansTextView dateTextView = view.findViewById(R.id.exam_date_textview);

                dateTextView.setText(examInfo.getExamDate());

               if (post.Message_Type.equalsIgnoreCase("ExamNew")) {

                   if (examInfo.getExamAttribute() != null) {
                       textView.setText(examInfo.getSubjectName() + "-" + examInfo.getExamAttribute());
                   }
                   else {
                       textView.setText(examInfo.getSubjectName());
                   }
               }
               else {
                   textView.setText(examInfo.getSubjectName());
               }


                textView.setSearchQuery(searchQuery);
                container.addView(view);
            }
        }
    }

    /**
     * Clears old rows and adds one numbered line per grade, counting from 1, for example "1.
     * Reading: A". A null or empty list leaves the container empty.
     */
    private void populateSkillGrades(LinearLayout container, int position) {
        container.removeAllViews();
        WallPost post = filteredPosts.get(position);
        int i = 1;
        if (post.otherSkillGrades != null && !post.otherSkillGrades.isEmpty()) {
            for (OtherSkillGrade osg : post.otherSkillGrades) {

                View view = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.list_item_skill_score, container, false);
                ProductsansTextView textView = view.findViewById(R.id.skill_name_textview);
                textView.setText(i++ + ". " + osg.getSkillName() + ": " + osg.getGrade());
                textView.setSearchQuery(searchQuery);
                // The text view found in the inflated row is added to the container, rather than
                // the inflated root.
                container.addView(textView);
            }
        }
    }

    /**
     * Changes the item count by one, so a full rebind follows.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    /**
     * Holder for the footer row. It is also the base type that lets the bind methods accept either
     * holder.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the card's views once per inflated row and registers itself as the click listener
     * on the action views, forwarding position-tagged clicks.
     */
    public static class CardViewHolder extends FooterViewHolder implements View.OnClickListener {

        final WallActionListener listener;
        final View cardView;
        final NetworkImageView galleryImage2, galleryImage3, galleryImage4, galleryImage5;
        final LinearLayout galleryTopRow, galleryBottomRow, examSubjectContainer;
        final LinearLayout examOtherContainer;

        final ProductsansTextView holidayFromText, holidayToText;
        final ProductsansTextView titleText, postedByText, postDateText, detailText, viewMoreText;
        final ProductsansTextView replyText;
        final ProductsansTextView eventDateText, eventMonthText, eventDetailText, galleryCountText;
        final ProductsansTextView feeStatusText, feeStatusMsgText, feeDueDateText, feeAmountText, feeAmountValueText, feeReminderText;
        final TextView feeDueDateLabel;
        final ProductsansTextView attachmentCountText, updateText;
        final ImageView readDotImage, likeImage, iconImage, cancelImage, galleryImage1, galleryImage, replyImage, updateImage, holidayCancelImage, advtImage;
        final View replyDivider, titleDivider, feeDividerLine, examDivider, updateContainer, replyContainer;
        final RelativeLayout headingContainer, holidayContainer, examResultContainer;
        final RelativeLayout feeContainer, examResultMainContainer, galleryImage5Container;
        final ProductsansTextView examSubjectText, examScoreText, examAvgScoreText, examMaxScoreText;
        final ProductsansTextView examAvgLabelText, examMaxLabelText, examScoreLabelText;
        final LinearLayout eventContainer;
        final View feeStatusContainer, wallContainer, postFeeDivider, attachmentContainer;



        /**
         * Stores each looked-up view in a final field. The listener is the same one the adapter
         * was given.
         */
        public CardViewHolder(View itemView, WallActionListener listener) {
            super(itemView);

            this.listener= listener;
            cardView = itemView.findViewById(R.id.wall_cardview);
            likeImage = itemView.findViewById(R.id.wall_advt_attachment_imageview);
            advtImage = itemView.findViewById(R.id.wall_advt_imageview);
            galleryCountText = itemView.findViewById(R.id.wall_gallery_image_count_textview);
            galleryImage1 = itemView.findViewById(R.id.wall_gallery_imageview1);
            galleryImage2 = itemView.findViewById(R.id.wall_gallery_imageview2);
            galleryImage3 = itemView.findViewById(R.id.wall_gallery_imageview3);
            galleryImage4 = itemView.findViewById(R.id.wall_gallery_imageview4);
            galleryImage5 = itemView.findViewById(R.id.wall_gallery_imageview5);
            galleryImage = itemView.findViewById(R.id.wall_gallery_imageview);
            galleryTopRow = itemView.findViewById(R.id.wall_gallery_container1);
            galleryBottomRow = itemView.findViewById(R.id.wall_gallery_container2);
            titleText = itemView.findViewById(R.id.wall_title_textview);
            postedByText = itemView.findViewById(R.id.wall_posted_by_textView);
            postDateText = itemView.findViewById(R.id.wall_post_date_textView);
            detailText = itemView.findViewById(R.id.wall_post_deatil_textview);
            viewMoreText = itemView.findViewById(R.id.wall_view_more_textview);
            iconImage = itemView.findViewById(R.id.wall_icon_imageview);
            cancelImage = itemView.findViewById(R.id.event_detail_icon_cancel_imageview);
            replyText = itemView.findViewById(R.id.wall_reply_text_view);
            readDotImage = itemView.findViewById(R.id.wall_read_dot_imageview);
            titleDivider = itemView.findViewById(R.id.wall_title_divider);
            replyDivider = itemView.findViewById(R.id.wall_reply_divider_view);
            eventDateText = itemView.findViewById(R.id.event_date_textview);
            eventMonthText = itemView.findViewById(R.id.event_month_textview);
            eventDetailText = itemView.findViewById(R.id.event_detail_textview);
            eventContainer = itemView.findViewById(R.id.event_container);
            feeStatusText = itemView.findViewById(R.id.wall_fee_detail_status_textview);
            feeStatusMsgText = itemView.findViewById(R.id.wall_fee_detail_status_msg_textview);
            feeDueDateText = itemView.findViewById(R.id.wall_fee_detail_due_date_textview);
            feeDueDateLabel  = itemView.findViewById(R.id.wall_fee_detail_due_date);
            feeAmountText = itemView.findViewById(R.id.wall_fee_detail_fee_amount_textview);
            feeAmountValueText = itemView.findViewById(R.id.wall_fee_detail_amout);
            feeContainer = itemView.findViewById(R.id.wall_fee_container);
            holidayContainer = itemView.findViewById(R.id.wall_holiday_container);
            examResultMainContainer = itemView.findViewById(R.id.wall_exam_result_main_container);
            examResultContainer = itemView.findViewById(R.id.wall_exam_result_container);
            feeReminderText = itemView.findViewById(R.id.wall_post_fee_reminder_textview);
            attachmentCountText = itemView.findViewById(R.id.wall_attachment_count_textview);
            updateText = itemView.findViewById(R.id.wall_update_textview);
            replyImage = itemView.findViewById(R.id.wall_reply_imageview);
            updateImage = itemView.findViewById(R.id.wall_update_imageview);
            holidayCancelImage = itemView.findViewById(R.id.wall_holiday_cancel_imageview);
            holidayFromText = itemView.findViewById(R.id.wall_holiday_from_date_textview);
            holidayToText = itemView.findViewById(R.id.wall_holiday_to_date_textview);
            feeDividerLine = itemView.findViewById(R.id.wall_fee_divider);
            headingContainer = itemView.findViewById(R.id.wall_heading_container);
            examSubjectContainer = itemView.findViewById(R.id.wall_exam_subject_container);
            examOtherContainer = itemView.findViewById(R.id.wall_exam_other_container);
            examDivider = itemView.findViewById(R.id.wall_exam_divider);
            examSubjectText = itemView.findViewById(R.id.wall_exam_result_subject_textview);
            examScoreText = itemView.findViewById(R.id.wall_exam_result_score_textview);
            examAvgScoreText = itemView.findViewById(R.id.wall_exam_result_score_avg_textview);
            examMaxScoreText = itemView.findViewById(R.id.wall_exam_result_score_max_textview);
            examAvgLabelText = itemView.findViewById(R.id.wall_exam_result_score_avg);
            examMaxLabelText = itemView.findViewById(R.id.wall_exam_result_score_max);
            examScoreLabelText = itemView.findViewById(R.id.wall_exam_result_score);
            wallContainer = itemView.findViewById(R.id.wall_container);
            feeStatusContainer = itemView.findViewById(R.id.wall_fee_detail_status);
            postFeeDivider = itemView.findViewById(R.id.wall_post_fee_divider);
            attachmentContainer = itemView.findViewById(R.id.wall_bottom_icon_container);
            replyContainer = itemView.findViewById(R.id.wall_bottom_icon_container2);
            updateContainer = itemView.findViewById(R.id.wall_bottom_icon_container3);
            galleryImage5Container = itemView.findViewById(R.id.wall_gallery_image5_container);

            // Clicks are taken on the card itself, both gallery rows, the three bottom containers,
            // and their icons and labels.
            cardView.setOnClickListener(this);
            viewMoreText.setOnClickListener(this);
            galleryTopRow.setOnClickListener(this);
            galleryBottomRow.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            replyContainer.setOnClickListener(this);
            updateContainer.setOnClickListener(this);
            attachmentContainer.setOnClickListener(this);
            advtImage.setOnClickListener(this);
            updateImage.setOnClickListener(this);
            attachmentCountText.setOnClickListener(this);
            updateText.setOnClickListener(this);
            replyText.setOnClickListener(this);
            detailText.setTextIsSelectable(true);
        }

        /**
         * Reads the position tag written by resetCardState and passes it with the clicked view, so
         * the listener can tell both the post and the control that was used.
         */
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            listener.onActionClick(position, v);

        }
    }
}
