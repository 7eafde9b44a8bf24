/*
 * Exercises the database managers for pets, questions, question messages, forum messages, topics
 * and articles against the Robolectric application context. Each test uses its own user ids,
 * question ids and article ids, so rows from other tests do not affect its counts. An Events
 * subscriber on the default EventBus is registered before each test and unregistered after it. It
 * records the NewQuestionMessage and NewForumMessage events the managers post, so tests can count
 * adds, modifications and dropped duplicates.
 */
package com.privania.android.pet.db;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.Gson;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.entities.ForumMessage;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.NewForumMessage;
import com.privania.android.pet.event.NewQuestionMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DB managers' rules as the screens use them; the helper and its tables stay for the whole run. */
@RunWith(RobolectricTestRunner.class)
public class DBManagersTest {
    private Context ctx;
    /**
     * A new instance per test, so the posted count starts at zero in every test even though stored
     * rows persist.
     */
    private final Events events = new Events();

    /**
     * A public class with public onEvent methods, so the default EventBus can find the subscriber
     * methods by name and parameter type.
     */
    public static class Events {
        public final List<Object> posted = new ArrayList<Object>();
        public void onEvent(NewForumMessage e) { posted.add(e); }
        public void onEvent(NewQuestionMessage e) { posted.add(e); }
    }

    @Before public void setUp() { ctx = RuntimeEnvironment.getApplication(); EventBus.getDefault().register(events); }
    @After public void tearDown() { EventBus.getDefault().unregister(events); }

    /**
     * createdAt sets the order the queries are checked against.
     */
    private static Pet pet(String id, String user, int createdAt, boolean isDefault) {
        Pet p = new Pet();
        p.setId(id); p.setUser_id(user); p.setCreated_at(createdAt); p.setIs_default(isDefault); p.setNickname("n" + id);
        return p;
    }

    private static List<String> petIds(List<Pet> pets) {
        List<String> ids = new ArrayList<String>();
        for (Pet p : pets) ids.add(p.getId());
        return ids;
    }

    @Test public void petsOfAUserNewestFirstAndDefaultSwitch() {
        PetDBManager m = new PetDBManager(ctx);
        assertEquals(1, m.save(pet("11", "u1", 100, true)));
        m.save(pet("12", "u1", 300, false));
        m.save(pet("13", "u2", 200, false));
        // Pet 13 belongs to u2 and is left out; 12 comes before 11 because its createdAt is 300
        // against 100.
        assertEquals(java.util.Arrays.asList("12", "11"), petIds(m.queryForAll("u1")));
        assertEquals("12", m.queryFirst("u1").getId());
        // Pet 11 exists but belongs to u1, so a lookup by id is also filtered by user and gives
        // null.
        assertNull(m.queryById("11", "u2"));
        assertEquals("11", m.queryByDefault(true, "u1").getId());

        // updatePetDefault takes only a pet id; the checks show that it also clears the old
        // default of that pet's user.
        m.updatePetDefault("12");
        assertEquals("12", m.queryByDefault(true, "u1").getId());
        assertFalse(m.queryById("11", "u1").getIs_default());
        // another user's default leaves this one's as it is
        m.updatePetDefault("13");
        assertEquals("12", m.queryByDefault(true, "u1").getId());
    }

    @Test public void modifyAndDeleteAPet() {
        PetDBManager m = new PetDBManager(ctx);
        m.save(pet("21", "u3", 100, true));
        // The edit carries another user and createdAt, yet the pet is still found under u3, so
        // updateByPetid matches on the id passed in and does not move the pet.
        Pet edit = pet("21", "other", 0, false);
        edit.setNickname("Bobo"); edit.setWeight(4.5); edit.setBreed_id(7);
        m.updateByPetid(edit, "21");
        Pet stored = m.queryById("21", "u3");
        assertEquals("Bobo", stored.getNickname());
        assertEquals(4.5, stored.getWeight(), 0);
        assertEquals(7, stored.getBreed_id());
        assertTrue(stored.getIs_default());  // fields not edited keep their value

        m.deleteByPetid("21");
        assertFalse(m.containPetByPetid("21"));
        assertTrue(m.queryForAll("u3").isEmpty());
    }

    @Test public void questionsFromServerAreStoredWithTheirPets() {
        QuestionDBManager m = QuestionDBManager.getInstance(ctx);
        // The first question embeds a pet and the second has none, and both leave out fields; both
        // are stored, and the embedded pet is then found through PetDBManager.
        String body = "[{\"id\":\"31\",\"user_id\":\"u4\",\"symptom\":\"咳嗽\",\"is_closed\":false,\"created_at\":100,"
                + "\"photo_ids\":[],\"pet\":{\"id\":\"41\",\"user_id\":\"u4\",\"nickname\":\"Mimi\",\"created_at\":50}},"
                + "{\"id\":\"32\",\"user_id\":\"u4\",\"symptom\":\"呕吐\",\"created_at\":200}]";
        assertEquals(2, m.insertList(body).size());
        assertEquals("咳嗽", m.getSymptomById("31"));
        assertEquals("Mimi", new PetDBManager(ctx).queryById("41", "u4").getNickname());
        // An unknown question id gives an empty string, not null.
        assertEquals("", m.getSymptomById("nope"));

        m.insertList("[{\"id\":\"31\",\"user_id\":\"u4\",\"symptom\":\"发烧\",\"created_at\":100}]");
        assertEquals("发烧", m.getSymptomById("31"));  // a question sent again replaces the stored one
    }

    private static QuestionMessage qm(String qid, String id, long at) {
        QuestionMessage q = new QuestionMessage();
        q.setQid(qid); q.setId(id); q.setCreated_at(at); q.setUserid("u5"); q.setContent("c" + id);
        return q;
    }

    private static int unread(List<QuestionMessage> list) {
        int n = 0;
        for (QuestionMessage q : list) n += q.getUnreader_num();
        return n;
    }

    @Test public void questionMessagesKeepOneRowPerQuestionAndCountUnread() {
        QuestionMessageDBManager m = QuestionMessageDBManager.getInstance(ctx);
        // Three distinct messages over two questions, plus one duplicate, are stored.
        m.operate(qm("q1", "m1", 100));
        m.operate(qm("q1", "m2", 200));
        m.operate(qm("q1", "m2", 200));  // the same message again is dropped
        m.operate(qm("q2", "m3", 300));
        List<QuestionMessage> rows = m.queryAll("u5");
        assertEquals(2, rows.size());
        assertEquals("q2", rows.get(0).getQid());  // newest first
        assertEquals("m2", rows.get(1).getId());
        // q1 counts m1 and m2 as 2 unread and q2 counts m3 as 1, giving 3; the duplicate added
        // neither a count nor an event.
        assertEquals(3, unread(rows));
        assertEquals(3, events.posted.size());
        // The first message of a question posts TYPE_ADD, and a later one for the same question
        // posts TYPE_MODIFY.
        assertEquals(NewQuestionMessage.TYPE_ADD, ((NewQuestionMessage) events.posted.get(0)).getType());
        assertEquals(NewQuestionMessage.TYPE_MODIFY, ((NewQuestionMessage) events.posted.get(1)).getType());

        m.resetUnreadCount("q1");  // the chat of q1 is opened
        // Only q1's 2 unread are cleared, which leaves q2's 1.
        assertEquals(1, unread(m.queryAll("u5")));
        m.resetAllUnreadCount();  // "全部已读"
        assertEquals(0, unread(m.queryAll("u5")));
        m.deleteAll();  // "清空"
        assertTrue(m.queryAll("u5").isEmpty());
    }

    /**
     * Built from JSON with no read state, so a saved message has status 0, which unreadForum
     * counts as unread.
     */
    private static ForumMessage fm(String id, int topic, int at) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"userid\":\"u6\",\"topic_id\":" + topic + ",\"created_at\":" + at + "}", ForumMessage.class);
    }

    private static int unreadForum(List<ForumMessage> list) {
        int n = 0;
        for (ForumMessage f : list) if (f.getStatue() == 0) n++;
        return n;
    }

    @Test public void forumMessagesAreSavedOnceAndMarkedRead() {
        MessageDBManager m = MessageDBManager.getInstance(ctx);
        m.save(fm("f1", 7, 100));
        m.save(fm("f2", 8, 200));
        m.save(fm("f1", 7, 100));
        // The repeated f1 posts no second event, so only two of the three saves were new.
        assertEquals(2, events.posted.size());
        List<ForumMessage> rows = m.queryForAll("u6");
        assertEquals("f2", rows.get(0).getId());
        assertEquals(2, unreadForum(rows));

        // Only f1, the message on topic 7, becomes read; f2 on topic 8 stays unread.
        m.setTopicAllRead(7);  // topic 7 is opened
        assertEquals(1, unreadForum(m.queryForAll("u6")));
        m.setAllRead();
        assertEquals(0, unreadForum(m.queryForAll("u6")));
        m.deleteAll();
        assertTrue(m.queryForAll("u6").isEmpty());
    }

    @Test public void publishedTopicIsSaved() {
        Topic t = new Topic();
        t.setId(51); t.setSubject("s"); t.setMessage("m");
        t.setPhotos(Collections.singletonList(new Image()));
        assertEquals(1, TopicDBManager.getInstance(ctx).save(t));
    }

    private static MaintainArticle article(int id, int category, int at) {
        MaintainArticle a = new MaintainArticle();
        a.setId(id); a.setCategory_id(category); a.setCreated_at(at); a.setTitle("t" + id); a.setUrl("u" + id);
        return a;
    }

    /** As MaintainListFragment stores a page: update what is there, save the rest. */
    private static void store(MaintainArticleDBManager m, MaintainArticle a) {
        if (m.containArticleById(a.getId())) m.update(a); else m.save(a);
    }

    @Test public void articlesOfACategoryNewestTenFirst() {
        MaintainArticleDBManager m = new MaintainArticleDBManager(ctx);
        // Twelve articles in category 3 get createdAt 1 to 12, plus one in category 4. Article 612
        // is then stored again with a new title, which sends it through update.
        for (int i = 1; i <= 12; i++) store(m, article(600 + i, 3, i));
        store(m, article(700, 4, 99));
        MaintainArticle renamed = article(612, 3, 12);
        renamed.setTitle("new");
        store(m, renamed);
        List<MaintainArticle> list = m.queryListByCategoryId(3);
        // At most ten rows, newest first: 612 (createdAt 12) down to 603 (createdAt 3). Articles
        // 601 and 602 and the category 4 article are left out.
        assertEquals(10, list.size());
        assertEquals("new", list.get(0).getTitle());
        assertEquals("t603", list.get(9).getTitle());
    }

    @Test public void favouritesFollowTheFavouriteId() {
        MaintainArticleDBManager m = new MaintainArticleDBManager(ctx);
        for (int i = 1; i <= 12; i++) m.save(article(800 + i, 5, i));
        // Articles 801 to 811 get favourite ids 901 to 911, and 812 is never favourited; an
        // unknown article id returns false.
        for (int i = 1; i <= 11; i++) assertTrue(m.updateArticleFavId(800 + i, 900 + i));
        assertFalse(m.updateArticleFavId(999, 1));
        List<MaintainArticle> favs = m.queryFavList();
        assertEquals(10, favs.size());
        // Of the eleven favourites, the oldest, 801, is dropped; the rest run from 802 to 811,
        // with favourite id 911 last.
        assertEquals("t802", favs.get(0).getTitle());  // the ten newest, oldest first
        assertEquals(911, favs.get(9).getFavorite_id());

        m.updateArticleFavId(811, 0);  // un-favourited
        // With 811 out, the ten remaining favourites are 801 to 810, all of which fit, and 810 is
        // now last.
        assertEquals("t810", m.queryFavList().get(9).getTitle());
    }
}
